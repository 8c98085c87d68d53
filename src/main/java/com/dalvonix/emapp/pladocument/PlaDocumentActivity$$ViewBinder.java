/*
 * Connects PlaDocumentActivity's layout to its fields and its click handler. bind looks up each
 * view in source by resource id and casts it into the matching target field. Each of the five
 * event buttons also gets a debouncing listener that casts the clicked view to Button and passes
 * it to target.showTab. unbind clears the same nine fields, so it pairs with a bind that has
 * already run on that target.
 */
package com.dalvonix.emapp.pladocument;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

/**
 * 视图绑定实现类。
 */
public class PlaDocumentActivity$$ViewBinder<T extends PlaDocumentActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails instead of returning null, so a layout missing any of these ids stops
     * binding. The quoted strings only name the field or method in ButterKnife's error message
     * when a view is missing or has the wrong type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        // The same view object both fills btnEvent1 and receives the listener, so view must not be
        // reassigned between these three calls.
        view = finder.findRequiredView(source, R.id.btn_event_1, "field 'btnEvent1' and method 'showTab'");
        target.btnEvent1 = finder.castView(view, R.id.btn_event_1, "field 'btnEvent1'");
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the previous
        // one has finished, so a quick double tap calls showTab once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        // castParam casts the clicked view to Button for showTab's first
                        // parameter; the name and index arguments only feed its error message.
                        target.showTab(
                                finder.<android.widget.Button>castParam(v, "doClick", 0, "showTab", 0));
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_event_2, "field 'btnEvent2' and method 'showTab'");
        target.btnEvent2 = finder.castView(view, R.id.btn_event_2, "field 'btnEvent2'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.showTab(
                                finder.<android.widget.Button>castParam(v, "doClick", 0, "showTab", 0));
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_event_3, "field 'btnEvent3' and method 'showTab'");
        target.btnEvent3 = finder.castView(view, R.id.btn_event_3, "field 'btnEvent3'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.showTab(
                                finder.<android.widget.Button>castParam(v, "doClick", 0, "showTab", 0));
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_event_4, "field 'btnEvent4' and method 'showTab'");
        target.btnEvent4 = finder.castView(view, R.id.btn_event_4, "field 'btnEvent4'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.showTab(
                                finder.<android.widget.Button>castParam(v, "doClick", 0, "showTab", 0));
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_event_5, "field 'btnEvent5' and method 'showTab'");
        target.btnEvent5 = finder.castView(view, R.id.btn_event_5, "field 'btnEvent5'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.showTab(
                                finder.<android.widget.Button>castParam(v, "doClick", 0, "showTab", 0));
                    }
                });
        // The last three views get no listener; they are only cast into their fields.
        view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
        target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
        view = finder.findRequiredView(source, R.id.fragSubFrame, "field 'fragSubFrame'");
        target.fragSubFrame = finder.castView(view, R.id.fragSubFrame, "field 'fragSubFrame'");
        view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
        target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    }

    /**
     * Nulls exactly the nine fields bind set; the click listeners stay attached to the views
     * themselves.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.btnEvent1 = null;
        target.btnEvent2 = null;
        target.btnEvent3 = null;
        target.btnEvent4 = null;
        target.btnEvent5 = null;
        target.appbar = null;
        target.fragSubFrame = null;
        target.mainContent = null;
    }
}
