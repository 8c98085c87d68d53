/*
 * Finds every view that a GudEventAdd4Activity @Bind field names, casts it to that field's type
 * and stores it on the target. It then attaches a click listener to btnNext that calls
 * onViewClicked. The activity's onCreate calls ButterKnife.bind(this) after setContentView, and
 * that call runs bind, so the layout must be set first. unbind clears the same seventeen fields
 * afterward.
 */
package com.dalvonix.emapp.guard;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class GudEventAdd4Activity$$ViewBinder<T extends GudEventAdd4Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView looks up each ID in source and throws an exception quoting the description
   * string when the ID is absent. castView throws the same way when the view's class does not
   * match the field. A layout that drops or retypes a view therefore fails here, during binding,
   * instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edtEnventDate, "field 'edtEnventDate'");
    target.edtEnventDate = finder.castView(view, R.id.edtEnventDate, "field 'edtEnventDate'");
    view = finder.findRequiredView(source, R.id.edtEnventAddress, "field 'edtEnventAddress'");
    target.edtEnventAddress = finder.castView(view, R.id.edtEnventAddress, "field 'edtEnventAddress'");
    view = finder.findRequiredView(source, R.id.edtEnventType, "field 'edtEnventType'");
    target.edtEnventType = finder.castView(view, R.id.edtEnventType, "field 'edtEnventType'");
    view = finder.findRequiredView(source, R.id.edtDiedCnt, "field 'edtDiedCnt'");
    target.edtDiedCnt = finder.castView(view, R.id.edtDiedCnt, "field 'edtDiedCnt'");
    view = finder.findRequiredView(source, R.id.edtHWoundCnt, "field 'edtHWoundCnt'");
    target.edtHWoundCnt = finder.castView(view, R.id.edtHWoundCnt, "field 'edtHWoundCnt'");
    view = finder.findRequiredView(source, R.id.edtLWoundCnt, "field 'edtLWoundCnt'");
    target.edtLWoundCnt = finder.castView(view, R.id.edtLWoundCnt, "field 'edtLWoundCnt'");
    view = finder.findRequiredView(source, R.id.edtMissCnt, "field 'edtMissCnt'");
    target.edtMissCnt = finder.castView(view, R.id.edtMissCnt, "field 'edtMissCnt'");
    view = finder.findRequiredView(source, R.id.edtFireStatus, "field 'edtFireStatus'");
    target.edtFireStatus = finder.castView(view, R.id.edtFireStatus, "field 'edtFireStatus'");
    view = finder.findRequiredView(source, R.id.edtDerivedStatus, "field 'edtDerivedStatus'");
    target.edtDerivedStatus = finder.castView(view, R.id.edtDerivedStatus, "field 'edtDerivedStatus'");
    view = finder.findRequiredView(source, R.id.edtFireLoss, "field 'edtFireLoss'");
    target.edtFireLoss = finder.castView(view, R.id.edtFireLoss, "field 'edtFireLoss'");
    // The four RbEventLevel radio buttons are bound one by one because the activity checks each of
    // them in turn to derive a grade from 0 to 3.
    view = finder.findRequiredView(source, R.id.RbEventLevel1, "field 'RbEventLevel1'");
    target.RbEventLevel1 = finder.castView(view, R.id.RbEventLevel1, "field 'RbEventLevel1'");
    view = finder.findRequiredView(source, R.id.RbEventLevel2, "field 'RbEventLevel2'");
    target.RbEventLevel2 = finder.castView(view, R.id.RbEventLevel2, "field 'RbEventLevel2'");
    view = finder.findRequiredView(source, R.id.RbEventLevel3, "field 'RbEventLevel3'");
    target.RbEventLevel3 = finder.castView(view, R.id.RbEventLevel3, "field 'RbEventLevel3'");
    view = finder.findRequiredView(source, R.id.RbEventLevel4, "field 'RbEventLevel4'");
    target.RbEventLevel4 = finder.castView(view, R.id.RbEventLevel4, "field 'RbEventLevel4'");
    // The description names both the field and the click method because this one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    // DebouncingOnClickListener drops a click that arrives before it re-enables itself on the next
    // main-thread pass, so a quick double tap reaches onViewClicked once. Repeats beyond that are
    // stopped by the activity's isNext flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Drops the view references so the target no longer holds them; the listener set on btnNext
   * stays attached to the view itself.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.edtEnventDate = null;
    target.edtEnventAddress = null;
    target.edtEnventType = null;
    target.edtDiedCnt = null;
    target.edtHWoundCnt = null;
    target.edtLWoundCnt = null;
    target.edtMissCnt = null;
    target.edtFireStatus = null;
    target.edtDerivedStatus = null;
    target.edtFireLoss = null;
    target.RbEventLevel1 = null;
    target.RbEventLevel2 = null;
    target.RbEventLevel3 = null;
    target.RbEventLevel4 = null;
    target.btnNext = null;
  }
}
