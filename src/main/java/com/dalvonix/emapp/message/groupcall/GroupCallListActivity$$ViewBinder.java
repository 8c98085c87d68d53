/*
 * Attaches the list screen's title, toolbar, list, swipe-refresh panel and root layout to the
 * activity's fields through ButterKnife. bind searches the inflated layout, so it must run after
 * the content view is set. unbind clears the same five fields.
 */
package com.dalvonix.emapp.message.groupcall;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.emapp.ui.components.VerticalSwipeRefreshLayout;
import com.dalvonix.empapp.R;

public class GroupCallListActivity$$ViewBinder<T extends com.dalvonix.emapp.message.groupcall.GroupCallListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found by id and then cast to the field's declared type. findRequiredView fails
   * with the quoted field description when an id is absent from source, so a layout lacking one of
   * these ids stops binding at that step.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.lvData, "field 'lvData'");
    target.lvData = finder.castView(view, R.id.lvData, "field 'lvData'");
    view = finder.findRequiredView(source, R.id.pnlListView, "field 'pnlListView'");
    target.pnlListView = finder.castView(view, R.id.pnlListView, "field 'pnlListView'");
    view = finder.findRequiredView(source, R.id.content_group_call_list, "field 'contentGroupCallList'");
    target.contentGroupCallList = finder.castView(view, R.id.content_group_call_list, "field 'contentGroupCallList'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.lvData = null;
    target.pnlListView = null;
    target.contentGroupCallList = null;
  }
}
