/*
 * Fills the five view fields of OperSearchActivity's list-row holder from a row view and clears
 * them again. The ViewHolder constructor triggers bind with the freshly inflated row as source, so
 * each row gets its own references, and each id must exist in the row layout.
 */
package com.dalvonix.emapp.pladocument;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class OperSearchActivity$DataAdapter$ViewHolder$$ViewBinder<T extends com.dalvonix.emapp.pladocument.OperSearchActivity.DataAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageLevel, "field 'imageLevel'");
    target.imageLevel = finder.castView(view, R.id.imageLevel, "field 'imageLevel'");
    view = finder.findRequiredView(source, R.id.tvLabel, "field 'tvLabel'");
    target.tvLabel = finder.castView(view, R.id.tvLabel, "field 'tvLabel'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.imageView2, "field 'imageView2'");
    target.imageView2 = finder.castView(view, R.id.imageView2, "field 'imageView2'");
  }

  @Override
  public void unbind(T target) {
    // Setting each field back to null drops the holder's references to the row's views.
    target.imageLevel = null;
    target.tvLabel = null;
    target.tvDate = null;
    target.tvName = null;
    target.imageView2 = null;
  }
}
