/*
 * Binds the six widget fields of a PlaDocumentAdapter.ViewHolder from a row view and clears them
 * again on unbind. Each id is looked up and then cast to the field's declared type.
 * ButterKnife.bind on the holder reaches this binder, so a renamed field or id must change here,
 * in the holder and in the layout together.
 */
package com.dalvonix.emapp.plaevent.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

@SuppressWarnings("ALL")
public class PlaDocumentAdapter$ViewHolder$$ViewBinder<T extends PlaDocumentAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind( final ButterKnife.Finder finder,final T target,Object source )
    {
        View view;
        // findRequiredView throws when the id is absent from source, so every id listed must exist
        // in the inflated row layout; castView then fails if the widget there is of another type.
        view = (View) finder.findRequiredView(source, R.id.imageLevel, "field 'imageLevel'");
        target.imageLevel = (ImageView) finder.castView(view, R.id.imageLevel, "field 'imageLevel'");
        view = (View) finder.findRequiredView(source, R.id.pnlLabel, "field 'pnlLabel'");
        target.pnlLabel = (RelativeLayout) finder.castView(view, R.id.pnlLabel, "field 'pnlLabel'");
        view = (View) finder.findRequiredView(source, R.id.tvLabel, "field 'tvLabel'");
        target.tvLabel = (TextView) finder.castView(view, R.id.tvLabel, "field 'tvLabel'");
        view = (View) finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
        target.tvDate = (TextView) finder.castView(view, R.id.tvDate, "field 'tvDate'");
        view = (View) finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view, R.id.tvName, "field 'tvName'");
        view = (View) finder.findRequiredView(source, R.id.imageView2, "field 'imageView2'");
        target.imageView2 = (ImageView) finder.castView(view, R.id.imageView2, "field 'imageView2'");
    }

    @Override
    public void unbind( final T target )
    {
        // Nulling each field means the holder no longer refers to any view of the row.
        target.imageLevel = null;
        target.pnlLabel = null;
        target.tvLabel = null;
        target.tvDate = null;
        target.tvName = null;
        target.imageView2 = null;
    }

}
