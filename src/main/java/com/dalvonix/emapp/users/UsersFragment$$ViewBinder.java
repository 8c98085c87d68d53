/*
 * Binds UsersFragment's filter box, paged list, letter popup text and side letter bar by id from
 * the fragment's inflated root, failing if any id is absent. unbind clears all four fields so the
 * fragment drops its view references.
 */
package com.dalvonix.emapp.users;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class UsersFragment$$ViewBinder<T extends com.dalvonix.emapp.users.UsersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_edit, "field 'mClearEditText'");
    target.mClearEditText = finder.castView(view, R.id.filter_edit, "field 'mClearEditText'");
    view = finder.findRequiredView(source, R.id.country_lvcountry, "field 'sortListView'");
    target.sortListView = finder.castView(view, R.id.country_lvcountry, "field 'sortListView'");
    view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.dialog = finder.castView(view, R.id.dialog, "field 'dialog'");
    view = finder.findRequiredView(source, R.id.sidrbar, "field 'sideBar'");
    target.sideBar = finder.castView(view, R.id.sidrbar, "field 'sideBar'");
  }

  /**
   * Reached through ButterKnife.unbind in UsersFragment.onDestroyView.
   */
  @Override public void unbind(T target) {
    target.mClearEditText = null;
    target.sortListView = null;
    target.dialog = null;
    target.sideBar = null;
  }
}
