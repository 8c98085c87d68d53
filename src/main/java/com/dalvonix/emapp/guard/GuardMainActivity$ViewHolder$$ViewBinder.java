/*
 * Binds the twelve views of one event list row into a GuardMainActivity.ViewHolder. bind finds
 * each id inside the row view passed as source, casts it and assigns the holder field, and unbind
 * nulls the same twelve fields. Unlike the activity binder, it attaches no listeners: the adapter
 * sets the row's click handlers each time it fills a row. It runs from the holder's constructor,
 * once for each inflated row.
 */
package com.dalvonix.emapp.guard;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GuardMainActivity$ViewHolder$$ViewBinder<T extends GuardMainActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated row, so ids are looked up only within that row; a row layout lacking
   * any of these ids makes the lookup fail, and the holder cannot be built.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgPeople, "field 'imgPeople'");
    target.imgPeople = finder.castView(view, R.id.imgPeople, "field 'imgPeople'");
    view = finder.findRequiredView(source, R.id.tvReporter, "field 'tvReporter'");
    target.tvReporter = finder.castView(view, R.id.tvReporter, "field 'tvReporter'");
    view = finder.findRequiredView(source, R.id.tvEventname, "field 'tvEventname'");
    target.tvEventname = finder.castView(view, R.id.tvEventname, "field 'tvEventname'");
    view = finder.findRequiredView(source, R.id.tvRptdate, "field 'tvRptdate'");
    target.tvRptdate = finder.castView(view, R.id.tvRptdate, "field 'tvRptdate'");
    view = finder.findRequiredView(source, R.id.btnContinueReport, "field 'btnContinueReport'");
    target.btnContinueReport = finder.castView(view, R.id.btnContinueReport, "field 'btnContinueReport'");
    view = finder.findRequiredView(source, R.id.pnlButtons, "field 'pnlButtons'");
    target.pnlButtons = finder.castView(view, R.id.pnlButtons, "field 'pnlButtons'");
    view = finder.findRequiredView(source, R.id.btnDetail, "field 'btnDetail'");
    target.btnDetail = finder.castView(view, R.id.btnDetail, "field 'btnDetail'");
    view = finder.findRequiredView(source, R.id.btnContract, "field 'btnContract'");
    target.btnContract = finder.castView(view, R.id.btnContract, "field 'btnContract'");
    view = finder.findRequiredView(source, R.id.btnShowMessage, "field 'btnShowMessage'");
    target.btnShowMessage = finder.castView(view, R.id.btnShowMessage, "field 'btnShowMessage'");
    view = finder.findRequiredView(source, R.id.btnOperDocument, "field 'btnOperDocument'");
    target.btnOperDocument = finder.castView(view, R.id.btnOperDocument, "field 'btnOperDocument'");
    view = finder.findRequiredView(source, R.id.btnReportMap, "field 'btnReportMap'");
    target.btnReportMap = finder.castView(view, R.id.btnReportMap, "field 'btnReportMap'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  /**
   * Sets each bound field to null; the row views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.imgPeople = null;
    target.tvReporter = null;
    target.tvEventname = null;
    target.tvRptdate = null;
    target.btnContinueReport = null;
    target.pnlButtons = null;
    target.btnDetail = null;
    target.btnContract = null;
    target.btnShowMessage = null;
    target.btnOperDocument = null;
    target.btnReportMap = null;
    target.container = null;
  }
}
