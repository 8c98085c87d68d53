/*
 * Copies eleven views out of the inflated layout into the package-private fields of a
 * GudResMapActivity, and clears those fields again on unbind. bind looks up each id with
 * findRequiredView. A layout missing any of these ids therefore fails at bind time with a message
 * naming the field, instead of leaving a null to crash later. castView then converts each view to
 * the field's declared type.
 */
package com.dalvonix.emapp.guard;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GudResMapActivity$$ViewBinder<T extends GudResMapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string argument only labels the field in the error raised when the id is absent; it
    // plays no part in the lookup.
    view = finder.findRequiredView(source, R.id.checkBox1, "field 'checkBox1'");
    target.checkBox1 = finder.castView(view, R.id.checkBox1, "field 'checkBox1'");
    view = finder.findRequiredView(source, R.id.checkBox2, "field 'checkBox2'");
    target.checkBox2 = finder.castView(view, R.id.checkBox2, "field 'checkBox2'");
    view = finder.findRequiredView(source, R.id.checkBox3, "field 'checkBox3'");
    target.checkBox3 = finder.castView(view, R.id.checkBox3, "field 'checkBox3'");
    view = finder.findRequiredView(source, R.id.checkBox4, "field 'checkBox4'");
    target.checkBox4 = finder.castView(view, R.id.checkBox4, "field 'checkBox4'");
    view = finder.findRequiredView(source, R.id.checkBox5, "field 'checkBox5'");
    target.checkBox5 = finder.castView(view, R.id.checkBox5, "field 'checkBox5'");
    view = finder.findRequiredView(source, R.id.checkBox6, "field 'checkBox6'");
    target.checkBox6 = finder.castView(view, R.id.checkBox6, "field 'checkBox6'");
    view = finder.findRequiredView(source, R.id.checkBox7, "field 'checkBox7'");
    target.checkBox7 = finder.castView(view, R.id.checkBox7, "field 'checkBox7'");
    view = finder.findRequiredView(source, R.id.checkBox8, "field 'checkBox8'");
    target.checkBox8 = finder.castView(view, R.id.checkBox8, "field 'checkBox8'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.mapWebView, "field 'mapWebView'");
    target.mapWebView = finder.castView(view, R.id.mapWebView, "field 'mapWebView'");
    // The field name mainContent differs from the resource id main_content, and the message uses
    // the field name.
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
  }

  /**
   * Must mirror bind field for field; a field assigned in bind but left out here keeps its view
   * referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.checkBox1 = null;
    target.checkBox2 = null;
    target.checkBox3 = null;
    target.checkBox4 = null;
    target.checkBox5 = null;
    target.checkBox6 = null;
    target.checkBox7 = null;
    target.checkBox8 = null;
    target.btnBack = null;
    target.mapWebView = null;
    target.mainContent = null;
  }
}
