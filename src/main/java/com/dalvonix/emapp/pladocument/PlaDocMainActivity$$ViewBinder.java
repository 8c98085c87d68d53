/*
 * Wires the views of PlaDocMainActivity's layout into its fields and click methods through Butter
 * Knife's ViewBinder contract. bind looks up each view by id in the source, casts it to the
 * field's type and stores it on the target. The search-all button and the four event buttons also
 * get click listeners that call back into the activity. unbind clears the same ten fields. bind
 * must run before the activity touches any of these fields, and every field written here must
 * exist on the activity with a matching type.
 */
package com.dalvonix.emapp.pladocument;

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

public class PlaDocMainActivity$$ViewBinder<T extends PlaDocMainActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a layout missing one of these ids makes binding fail
     * with an exception carrying the quoted description; the single view variable is reused for
     * every lookup.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.btn_search_all, "field 'btnSearchAll' and method 'showAllDocs'");
        target.btnSearchAll = finder.castView(view, R.id.btn_search_all, "field 'btnSearchAll'");
        // The debouncing listener filters out rapid repeat clicks, so a quick double tap does not
        // start two full reloads.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View p0) {
                        target.showAllDocs();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_event_1, "field 'btnEvent1' and method 'showEventTypeWindow'");
        target.btnEvent1 = finder.castView(view, R.id.btn_event_1, "field 'btnEvent1'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        // All four event buttons route to the same activity method; castParam
                        // hands over the clicked view as a Button, so the method can read that
                        // button's tag and anchor its popup under it.
                        target.showEventTypeWindow(
                                finder.<android.widget.Button>castParam(p0, "doClick", 0, "showEventTypeWindow", 0)
                        );
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_event_2, "field 'btnEvent2' and method 'showEventTypeWindow'");
        target.btnEvent2 = finder.castView(view, R.id.btn_event_2, "field 'btnEvent2'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.showEventTypeWindow(
                                finder.<android.widget.Button>castParam(p0, "doClick", 0, "showEventTypeWindow", 0)
                        );
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_event_3, "field 'btnEvent3' and method 'showEventTypeWindow'");
        target.btnEvent3 = finder.castView(view, R.id.btn_event_3, "field 'btnEvent3'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.showEventTypeWindow(
                                finder.<android.widget.Button>castParam(p0, "doClick", 0, "showEventTypeWindow", 0)
                        );
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_event_4, "field 'btnEvent4' and method 'showEventTypeWindow'");
        target.btnEvent4 = finder.castView(view, R.id.btn_event_4, "field 'btnEvent4'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.showEventTypeWindow(
                                finder.<android.widget.Button>castParam(p0, "doClick", 0, "showEventTypeWindow", 0)
                        );
                    }
                });
        view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
        target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
        view = finder.findRequiredView(source, R.id.lvPlaDocs, "field 'lvPlaDocs'");
        target.lvPlaDocs = finder.castView(view, R.id.lvPlaDocs, "field 'lvPlaDocs'");
        view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
        target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    }

    /**
     * Only the field references are cleared; the click listeners set in bind stay on the views,
     * and the target must not use these fields again until it is bound anew.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.btnSearchAll = null;
        target.btnEvent1 = null;
        target.btnEvent2 = null;
        target.btnEvent3 = null;
        target.btnEvent4 = null;
        target.appbar = null;
        target.lvPlaDocs = null;
        target.mainContent = null;
        target.tvTitle = null;
    }
}
