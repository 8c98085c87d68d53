/*
 * Connects a FlowDocumentActivity to its layout: bind finds each required view by id in source,
 * casts it to the field's type and stores it on the target, and wires the three level buttons to
 * showLevel1, showLevel2 and showLevel3. unbind clears the same six fields. bind must run before
 * any of these fields or click handlers are used.
 */
package com.dalvonix.emapp.flowdocument;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class FlowDocumentActivity$$ViewBinder<T extends FlowDocumentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so a
    // layout missing any of these views stops binding.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.btn_event_1, "field 'btnEvent1' and method 'showLevel1'");
    target.btnEvent1 = finder.castView(view, R.id.btn_event_1, "field 'btnEvent1'");
    // The debouncing listener drops a click that arrives before the main thread re-enables clicks,
    // so a quick double tap does not start two level requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showLevel1();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_event_2, "field 'btnEvent2' and method 'showLevel2'");
    target.btnEvent2 = finder.castView(view, R.id.btn_event_2, "field 'btnEvent2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showLevel2();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_event_3, "field 'btnEvent3' and method 'showLevel3'");
    target.btnEvent3 = finder.castView(view, R.id.btn_event_3, "field 'btnEvent3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showLevel3();
      }
    });
    view = finder.findRequiredView(source, R.id.fragSubFrame, "field 'fragSubFrame'");
    target.fragSubFrame = finder.castView(view, R.id.fragSubFrame, "field 'fragSubFrame'");
  }

  /**
   * Clears every field bind assigned so the views can be released; the click listeners stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.btnEvent1 = null;
    target.btnEvent2 = null;
    target.btnEvent3 = null;
    target.fragSubFrame = null;
  }
}
