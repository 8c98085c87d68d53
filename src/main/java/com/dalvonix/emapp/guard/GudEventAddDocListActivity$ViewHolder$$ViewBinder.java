/*
 * Binds the one text view of a plan-list row's holder by id, so
 * GudEventAddDocListActivity.ViewHolder can use textView once its constructor has bound; unbind
 * sets it back to null.
 */
package com.dalvonix.emapp.guard;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GudEventAddDocListActivity$ViewHolder$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventAddDocListActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override
  public void unbind(T target) {
    target.textView = null;
  }
}
