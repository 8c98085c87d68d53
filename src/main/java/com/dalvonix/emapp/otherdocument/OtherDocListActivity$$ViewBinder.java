/*
 * Connects OtherDocListActivity's view fields to its inflated layout and releases them again. bind
 * looks up each id with a required lookup, which fails when the id is absent, casts the view to
 * the field's declared type and stores it on the target; unbind clears the same five fields.
 */
package com.dalvonix.emapp.otherdocument;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class OtherDocListActivity$$ViewBinder<T extends com.dalvonix.emapp.otherdocument.OtherDocListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view holds each lookup only until it is cast and assigned, and the quoted text
    // names the field in the error raised for a missing view.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.lvPlaDocs, "field 'lvPlaDocs'");
    target.lvPlaDocs = finder.castView(view, R.id.lvPlaDocs, "field 'lvPlaDocs'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.appbar = null;
    target.lvPlaDocs = null;
    target.mainContent = null;
  }
}
