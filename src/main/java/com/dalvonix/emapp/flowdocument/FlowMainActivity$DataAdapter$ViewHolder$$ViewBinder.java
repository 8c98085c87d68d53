/*
 * Fills a row holder of FlowMainActivity's list adapter: bind finds the two images and three text
 * views by id in the row view passed as source, casts them and stores them on the holder. unbind
 * sets them back to null. The holder's constructor runs bind once for each inflated row.
 */
package com.dalvonix.emapp.flowdocument;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class FlowMainActivity$DataAdapter$ViewHolder$$ViewBinder<T extends FlowMainActivity.DataAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A row layout lacking any of these ids makes findRequiredView fail with the quoted field
    // description.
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

  @Override public void unbind(T target) {
    target.imageLevel = null;
    target.tvLabel = null;
    target.tvDate = null;
    target.tvName = null;
    target.imageView2 = null;
  }
}
