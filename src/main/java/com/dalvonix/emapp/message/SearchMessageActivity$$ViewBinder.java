/*
 * Binds the search screen's views to SearchMessageActivity's fields by id and hooks the search
 * button to doSearch. bind looks up each view in the source, casts it to the field's type and
 * stores it; unbind clears those fields again.
 */
package com.dalvonix.emapp.message;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class SearchMessageActivity$$ViewBinder<T extends SearchMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the id is absent from the source, so a layout missing any of these
   * ids fails here rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edtSearch, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edtSearch, "field 'edtSearch'");
    // The description names both the field and the click method, so a lookup failure reports both.
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'doSearch'");
    target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
    // The debouncing listener filters out rapid repeated clicks, so one double tap does not post
    // two searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.layHeader, "field 'layHeader'");
    target.layHeader = finder.castView(view, R.id.layHeader, "field 'layHeader'");
    view = finder.findRequiredView(source, R.id.lvView, "field 'lvView'");
    target.lvView = finder.castView(view, R.id.lvView, "field 'lvView'");
  }

  /**
   * Nulls the six view fields so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.layHeader = null;
    target.lvView = null;
  }
}
