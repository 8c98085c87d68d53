/*
 * Fills a list row's ViewHolder with its text view and delete button, found inside the row view,
 * and unbind clears both. The ViewHolder constructor triggers this through ButterKnife.bind(this,
 * view), so every inflated row layout needs both ids.
 */
package com.dalvonix.emapp.guard;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GudEventAdd3Activity$PageListViewAdapter$ViewHolder$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventAdd3Activity.PageListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.imgDelete, "field 'imgDelete'");
    target.imgDelete = finder.castView(view, R.id.imgDelete, "field 'imgDelete'");
  }

  @Override
  public void unbind(T target) {
    target.textView = null;
    target.imgDelete = null;
  }
}
