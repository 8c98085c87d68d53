/*
 * Sets a ViewHolder's textView from the view with id textView in its row, failing when the row
 * lacks it, and clears it on unbind.
 */
package com.dalvonix.emapp.vmsvideo;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class VmsVideoListActivity$ViewHolder$$ViewBinder<T extends VmsVideoListActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
