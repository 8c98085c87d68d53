/*
 * Looks up each of SearchUserActivity's seven view fields by id in the given source and casts it
 * to the field's type, then attaches a debounced click listener to the search button that calls
 * doSearch. bind has to run after the activity's layout is set, because every lookup is required
 * and fails when its id is absent. unbind nulls the same seven fields so the activity no longer
 * holds the views.
 */
package com.dalvonix.emapp.users;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class SearchUserActivity$$ViewBinder<T extends com.dalvonix.emapp.users.SearchUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edtSearch, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edtSearch, "field 'edtSearch'");
    // The single view found here serves both as the btnSearch field and as the click target, so
    // the field and the listener refer to the same button.
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'doSearch'");
    target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.doSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.layHeader, "field 'layHeader'");
    target.layHeader = finder.castView(view, R.id.layHeader, "field 'layHeader'");
    view = finder.findRequiredView(source, R.id.fragSubFrame, "field 'fragSubFrame'");
    target.fragSubFrame = finder.castView(view, R.id.fragSubFrame, "field 'fragSubFrame'");
    view = finder.findRequiredView(source, R.id.content_search_user, "field 'contentSearchUser'");
    target.contentSearchUser = finder.castView(view, R.id.content_search_user, "field 'contentSearchUser'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.layHeader = null;
    target.fragSubFrame = null;
    target.contentSearchUser = null;
    target.tvTitle = null;
  }
}
