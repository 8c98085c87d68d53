/*
 * Connects GudEventViewDetailActivity's eighteen view fields to its inflated layout, and clears
 * them again. bind looks each id up in source with findRequiredView and stores the result of
 * castView, which converts the view to the field's declared type. The quoted field text names the
 * field in the error the finder raises when a view is absent or has another type. unbind sets all
 * eighteen fields to null in the same order.
 */
package com.dalvonix.emapp.guard;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GudEventViewDetailActivity$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventViewDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are bound one by one in declaration order, so the first missing id stops binding and
   * leaves every later field unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edtEventName, "field 'edtEventName'");
    target.edtEventName = finder.castView(view, R.id.edtEventName, "field 'edtEventName'");
    view = finder.findRequiredView(source, R.id.edtReportTime, "field 'edtReportTime'");
    target.edtReportTime = finder.castView(view, R.id.edtReportTime, "field 'edtReportTime'");
    view = finder.findRequiredView(source, R.id.edtAddress, "field 'edtAddress'");
    target.edtAddress = finder.castView(view, R.id.edtAddress, "field 'edtAddress'");
    view = finder.findRequiredView(source, R.id.edtSceneUnit, "field 'edtSceneUnit'");
    target.edtSceneUnit = finder.castView(view, R.id.edtSceneUnit, "field 'edtSceneUnit'");
    view = finder.findRequiredView(source, R.id.spEventLevel, "field 'spEventLevel'");
    // The view found under this id is cast to the field's TextView type, so it must be a TextView
    // or a subclass of it.
    target.spEventLevel = finder.castView(view, R.id.spEventLevel, "field 'spEventLevel'");
    view = finder.findRequiredView(source, R.id.edtLHert, "field 'edtLHert'");
    target.edtLHert = finder.castView(view, R.id.edtLHert, "field 'edtLHert'");
    view = finder.findRequiredView(source, R.id.edtHHert, "field 'edtHHert'");
    target.edtHHert = finder.castView(view, R.id.edtHHert, "field 'edtHHert'");
    view = finder.findRequiredView(source, R.id.edtDeath, "field 'edtDeath'");
    target.edtDeath = finder.castView(view, R.id.edtDeath, "field 'edtDeath'");
    view = finder.findRequiredView(source, R.id.edtMissing, "field 'edtMissing'");
    target.edtMissing = finder.castView(view, R.id.edtMissing, "field 'edtMissing'");
    view = finder.findRequiredView(source, R.id.edtEconomyLoss, "field 'edtEconomyLoss'");
    target.edtEconomyLoss = finder.castView(view, R.id.edtEconomyLoss, "field 'edtEconomyLoss'");
    view = finder.findRequiredView(source, R.id.edtSceneReportUnit, "field 'edtSceneReportUnit'");
    target.edtSceneReportUnit = finder.castView(view, R.id.edtSceneReportUnit, "field 'edtSceneReportUnit'");
    view = finder.findRequiredView(source, R.id.edtSceneReportName, "field 'edtSceneReportName'");
    target.edtSceneReportName = finder.castView(view, R.id.edtSceneReportName, "field 'edtSceneReportName'");
    view = finder.findRequiredView(source, R.id.edtInstruction, "field 'edtInstruction'");
    target.edtInstruction = finder.castView(view, R.id.edtInstruction, "field 'edtInstruction'");
    view = finder.findRequiredView(source, R.id.edtMeasure, "field 'edtMeasure'");
    target.edtMeasure = finder.castView(view, R.id.edtMeasure, "field 'edtMeasure'");
    // This id comes from the com.dl7.player library's R class rather than the app's, so the layout
    // must contain a view declared with that library's scrollView id.
    view = finder.findRequiredView(source, com.dl7.player.R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, com.dl7.player.R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.edtNotes, "field 'edtNotes'");
    target.edtNotes = finder.castView(view, R.id.edtNotes, "field 'edtNotes'");
  }

  /**
   * Clears exactly the fields that bind assigned; a field added to bind needs a matching line
   * here, or the activity keeps holding that view.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.edtEventName = null;
    target.edtReportTime = null;
    target.edtAddress = null;
    target.edtSceneUnit = null;
    target.spEventLevel = null;
    target.edtLHert = null;
    target.edtHHert = null;
    target.edtDeath = null;
    target.edtMissing = null;
    target.edtEconomyLoss = null;
    target.edtSceneReportUnit = null;
    target.edtSceneReportName = null;
    target.edtInstruction = null;
    target.edtMeasure = null;
    target.scrollView = null;
    target.edtNotes = null;
  }
}
