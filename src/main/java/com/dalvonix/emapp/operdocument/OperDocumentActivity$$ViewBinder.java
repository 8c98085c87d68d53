/*
 * Connects OperDocumentActivity's annotated view fields to its inflated layout. bind looks up each
 * id in source, casts the view to the field's type and stores it on the target. The description
 * string only appears in the error raised when a required view is missing. unbind sets the same
 * five fields back to null so the activity stops holding the views.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class OperDocumentActivity$$ViewBinder<T extends com.dalvonix.emapp.operdocument.OperDocumentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.tabs = null;
    target.appbar = null;
    target.container = null;
    target.mainContent = null;
  }
}
