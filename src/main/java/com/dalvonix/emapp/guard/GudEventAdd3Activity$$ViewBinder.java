/*
 * Connects the activity's title, toolbar, list and next-button fields to their layout views by id,
 * and sends btnNext clicks to onViewClicked through a debouncing listener. bind runs after the
 * layout is set, and unbind clears the same four fields.
 */
package com.dalvonix.emapp.guard;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GudEventAdd3Activity$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventAdd3Activity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.LstFile, "field 'LstFile'");
    target.LstFile = finder.castView(view, R.id.LstFile, "field 'LstFile'");
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    // The listener goes on the view found for btnNext, so that one lookup serves both the field
    // and the click route.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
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
