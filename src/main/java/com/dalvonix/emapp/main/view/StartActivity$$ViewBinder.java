/*
 * Binds the start screen's version label: bind finds the required view with id tvVersion in the
 * source, casts it to TextView and stores it on the target, and unbind sets that field back to
 * null.
 */
package com.dalvonix.emapp.main.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class StartActivity$$ViewBinder<T extends com.dalvonix.emapp.main.view.StartActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'");
    target.tvVersion = (TextView) finder.castView(view, R.id.tvVersion, "field 'tvVersion'");
  }

  @Override
  public void unbind(T target) {
    target.tvVersion = null;
  }
}
