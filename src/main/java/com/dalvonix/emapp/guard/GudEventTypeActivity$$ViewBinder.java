/*
 * Binds the event-type screen's title, toolbar and multi-level list by id for ButterKnife. bind
 * fails with the quoted field description if any is missing from the layout, and unbind sets the
 * three fields back to null.
 */
package com.dalvonix.emapp.guard;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GudEventTypeActivity$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.listView = null;
  }
}
