/*
 * Binds the main screen's toolbar, app bar, content layout, document list and four event buttons
 * to the activity's fields, and makes each event button call showEventTypeWindow with itself. bind
 * relies on the content view already being set, and unbind clears every field that bind assigned,
 * so the activity drops its view references.
 */
package com.dalvonix.emapp.plaevent.view.impl;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class PlaMainActivity$$ViewBinder<T extends PlaMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text only names the
    // field, and the method where one is wired, in that error message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.btn_search_all, "field 'btnSearchAll'");
    target.btnSearchAll = finder.castView(view, R.id.btn_search_all, "field 'btnSearchAll'");
    view = finder.findRequiredView(source, R.id.btn_event_1, "field 'btnEvent1' and method 'showEventTypeWindow'");
    target.btnEvent1 = finder.castView(view, R.id.btn_event_1, "field 'btnEvent1'");
    // DebouncingOnClickListener ignores further clicks on any of these listeners until the main
    // thread resets it, so a quick double tap opens the window once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam converts the clicked View to Button and throws, naming the method and
        // parameter, if the cast fails; the same handler serves all four buttons.
        target.showEventTypeWindow(finder.<Button>castParam(p0, "doClick", 0, "showEventTypeWindow", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_event_2, "field 'btnEvent2' and method 'showEventTypeWindow'");
    target.btnEvent2 = finder.castView(view, R.id.btn_event_2, "field 'btnEvent2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showEventTypeWindow(finder.<Button>castParam(p0, "doClick", 0, "showEventTypeWindow", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.btn_event_3, "field 'btnEvent3' and method 'showEventTypeWindow'");
    target.btnEvent3 = finder.castView(view, R.id.btn_event_3, "field 'btnEvent3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showEventTypeWindow(finder.<Button>castParam(p0, "doClick", 0, "showEventTypeWindow", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.btn_event_4, "field 'btnEvent4' and method 'showEventTypeWindow'");
    target.btnEvent4 = finder.castView(view, R.id.btn_event_4, "field 'btnEvent4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showEventTypeWindow(finder.<Button>castParam(p0, "doClick", 0, "showEventTypeWindow", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.lvPlaDocs, "field 'lvPlaDocs'");
    target.lvPlaDocs = finder.castView(view, R.id.lvPlaDocs, "field 'lvPlaDocs'");
  }

  /**
   * Listeners set in bind stay on the views; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.btnSearchAll = null;
    target.btnEvent1 = null;
    target.btnEvent2 = null;
    target.btnEvent3 = null;
    target.appbar = null;
    target.mainContent = null;
    target.btnEvent4 = null;
    target.lvPlaDocs = null;
  }
}
