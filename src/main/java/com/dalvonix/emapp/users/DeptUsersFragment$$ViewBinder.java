/*
 * Connects DeptUsersFragment's three views for ButterKnife. bind finds the list view, search box
 * and search button by resource id in the source view and casts each one into the matching
 * fragment field. A missing id makes the required lookup fail. unbind sets the same three fields
 * back to null.
 */
package com.dalvonix.emapp.users;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dalvonix.emapp.ui.components.multilevellistview.MultiLevelListView;
import com.dalvonix.empapp.R;

public class DeptUsersFragment$$ViewBinder<T extends com.dalvonix.emapp.users.DeptUsersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.edtSearch, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edtSearch, "field 'edtSearch'");
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch'");
    target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
  }

  /**
   * Called from ButterKnife.unbind in onDestroyView, so the fragment holds no views once its view
   * is gone.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.edtSearch = null;
    target.btnSearch = null;
  }
}
