/*
 * Connects a FlowMainActivity to its layout: bind finds each required view by id in source, casts
 * it and stores it on the target. It gives all four event buttons a click listener that calls the
 * same showTab method with the clicked button. unbind clears the nine fields bind set. bind must
 * run before the fields or tabs are used.
 */
package com.dalvonix.emapp.flowdocument;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class FlowMainActivity$$ViewBinder<T extends FlowMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // findRequiredView fails with the quoted description if the id is absent, naming both the
    // field and the showTab method that depends on it.
    view = finder.findRequiredView(source, R.id.btn_event_2, "field 'btnEvent2' and method 'showTab'");
    target.btnEvent2 = finder.castView(view, R.id.btn_event_2, "field 'btnEvent2'");
    // The debouncing listener drops a click that follows another before the main thread re-enables
    // clicks, so a double tap does not fire two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam casts the clicked view p0 to Button for showTab's first parameter, failing
        // with the named method and parameter index if it is not one. showTab then reads that
        // button's tag to choose the level.
        target.showTab(finder.<Button>castParam(p0, "doClick", 0, "showTab", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_event_1, "field 'btnEvent1' and method 'showTab'");
    target.btnEvent1 = finder.castView(view, R.id.btn_event_1, "field 'btnEvent1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showTab(finder.<Button>castParam(p0, "doClick", 0, "showTab", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_event_4, "field 'btnEvent4' and method 'showTab'");
    target.btnEvent4 = finder.castView(view, R.id.btn_event_4, "field 'btnEvent4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showTab(finder.<Button>castParam(p0, "doClick", 0, "showTab", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_event_3, "field 'btnEvent3' and method 'showTab'");
    target.btnEvent3 = finder.castView(view, R.id.btn_event_3, "field 'btnEvent3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showTab(finder.<Button>castParam(p0, "doClick", 0, "showTab", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.lvPlaDocs, "field 'lvPlaDocs'");
    target.lvPlaDocs = finder.castView(view, R.id.lvPlaDocs, "field 'lvPlaDocs'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
  }

  /**
   * Clears every field bind assigned; the listeners remain on the views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.btnEvent2 = null;
    target.btnEvent1 = null;
    target.btnEvent4 = null;
    target.btnEvent3 = null;
    target.appbar = null;
    target.lvPlaDocs = null;
    target.mainContent = null;
  }
}
