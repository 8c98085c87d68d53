/*
 * Binds a list row's text view and image button to the two fields of GudEventViewDetail's adapter
 * ViewHolder, looking each id up in the row view passed as source; unbind sets both back to null.
 */
package com.dalvonix.emapp.guard;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GudEventViewDetail$PageListViewAdapter$ViewHolder$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventViewDetail.PageListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Both ids must exist in the row layout, or the finder raises an error naming the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.imgDelete, "field 'imgDelete'");
    target.imgDelete = finder.castView(view, R.id.imgDelete, "field 'imgDelete'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.imgDelete = null;
  }
}
