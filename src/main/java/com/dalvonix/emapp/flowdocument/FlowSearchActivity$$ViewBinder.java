/*
 * Connects FlowSearchActivity's annotated view fields to the views found in the given source and
 * routes search button taps to the activity's doQuery. bind looks up each id, casts the view to
 * the field's type and assigns it. unbind clears the same seven fields, so the activity no longer
 * references those views afterward.
 */
package com.dalvonix.emapp.flowdocument;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class FlowSearchActivity$$ViewBinder<T extends FlowSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so every
    // id used here must exist in the layout that was inflated.
    view = finder.findRequiredView(source, R.id.edtSearch, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edtSearch, "field 'edtSearch'");
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'doQuery'");
    target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
    // Button taps reach doQuery through a listener that suppresses rapid repeat clicks; the
    // keyboard path in the activity calls doQuery directly instead.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.doQuery();
      }
    });
    view = finder.findRequiredView(source, R.id.layHeader, "field 'layHeader'");
    target.layHeader = finder.castView(view, R.id.layHeader, "field 'layHeader'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
  }

  /**
   * Nulls exactly the fields assigned in bind, so any new binding must be added to both methods.
   */
  @Override public void unbind(T target) {
    target.edtSearch = null;
    target.btnSearch = null;
    target.layHeader = null;
    target.toolbar = null;
    target.appbar = null;
    target.listView = null;
    target.mainContent = null;
  }
}
