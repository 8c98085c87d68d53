/*
 * Binds the map screen's web view: bind finds the required view mapWebView in the source, casts it
 * to WebView and stores it on the target; unbind sets the field back to null.
 */
package com.dalvonix.emapp.maproom;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class MapEditWebActivity$$ViewBinder<T extends com.dalvonix.emapp.maproom.MapEditWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.mapWebView, "field 'mapWebView'");
    target.mapWebView = (WebView) finder.castView(view, R.id.mapWebView, "field 'mapWebView'");
  }

  @Override
  public void unbind(T target) {
    target.mapWebView = null;
  }
}
