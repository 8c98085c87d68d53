/*
 * Binds the plan-list screen's views for ButterKnife. bind looks up the title, toolbar, list and
 * next button by id, and fails with the quoted field description if one is missing; it also wires
 * the button's debounced click to onViewClicked. unbind clears the same four fields.
 */
package com.dalvonix.emapp.guard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class GudEventAddDocListActivity$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventAddDocListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.LstFile, "field 'LstFile'");
    target.LstFile = finder.castView(view, R.id.LstFile, "field 'LstFile'");
    // The found btnNext view is kept in view, so the click listener below attaches to the same
    // widget that was stored in the field.
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.LstFile = null;
    target.btnNext = null;
  }
}
