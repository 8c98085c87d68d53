/*
 * Looks up each widget of the target's layout by resource id, casts it to the type of the matching
 * target field and stores it there, then hangs a debounced click listener on the next button that
 * calls the target's onViewClicked. unbind sets the same fields back to null.
 * ButterKnife.bind(this) in the activity's onCreate is what reaches bind, so the activity may only
 * touch these fields after that call and before unbind.
 */
package com.dalvonix.emapp.guard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class GudEventAdd2Activity$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventAdd2Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder hides how views are found in source, which is the activity here. findRequiredView
   * throws when the id is absent from the inflated layout, and its message carries the description
   * string, so a layout missing any of these ids fails here at bind time rather than later inside
   * the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local view is reused for every lookup. castView converts it to the declared field type
    // (TextView, Toolbar, EditText, Spinner, RadioButton or Button) and fails if the layout's
    // widget is of another type.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edtDiedCnt, "field 'edtDiedCnt'");
    target.edtDiedCnt = finder.castView(view, R.id.edtDiedCnt, "field 'edtDiedCnt'");
    view = finder.findRequiredView(source, R.id.edtHWoundCnt, "field 'edtHWoundCnt'");
    target.edtHWoundCnt = finder.castView(view, R.id.edtHWoundCnt, "field 'edtHWoundCnt'");
    view = finder.findRequiredView(source, R.id.edtLWoundCnt, "field 'edtLWoundCnt'");
    target.edtLWoundCnt = finder.castView(view, R.id.edtLWoundCnt, "field 'edtLWoundCnt'");
    view = finder.findRequiredView(source, R.id.edtMissCnt, "field 'edtMissCnt'");
    target.edtMissCnt = finder.castView(view, R.id.edtMissCnt, "field 'edtMissCnt'");
    view = finder.findRequiredView(source, R.id.edtDerivedStatus, "field 'edtDerivedStatus'");
    target.edtDerivedStatus = finder.castView(view, R.id.edtDerivedStatus, "field 'edtDerivedStatus'");
    view = finder.findRequiredView(source, R.id.edtDerived, "field 'edtDerived'");
    target.edtDerived = finder.castView(view, R.id.edtDerived, "field 'edtDerived'");
    view = finder.findRequiredView(source, R.id.edtFireStatus, "field 'edtFireStatus'");
    target.edtFireStatus = finder.castView(view, R.id.edtFireStatus, "field 'edtFireStatus'");
    view = finder.findRequiredView(source, R.id.edtFireLoss, "field 'edtFireLoss'");
    target.edtFireLoss = finder.castView(view, R.id.edtFireLoss, "field 'edtFireLoss'");
    view = finder.findRequiredView(source, R.id.RbSensitiveTime1, "field 'RbSensitiveTime1'");
    target.RbSensitiveTime1 = finder.castView(view, R.id.RbSensitiveTime1, "field 'RbSensitiveTime1'");
    view = finder.findRequiredView(source, R.id.RbSensitiveTime2, "field 'RbSensitiveTime2'");
    target.RbSensitiveTime2 = finder.castView(view, R.id.RbSensitiveTime2, "field 'RbSensitiveTime2'");
    view = finder.findRequiredView(source, R.id.RbSensitiveArea1, "field 'RbSensitiveArea1'");
    target.RbSensitiveArea1 = finder.castView(view, R.id.RbSensitiveArea1, "field 'RbSensitiveArea1'");
    view = finder.findRequiredView(source, R.id.RbSensitiveArea2, "field 'RbSensitiveArea2'");
    target.RbSensitiveArea2 = finder.castView(view, R.id.RbSensitiveArea2, "field 'RbSensitiveArea2'");
    view = finder.findRequiredView(source, R.id.RbSensitiveArea3, "field 'RbSensitiveArea3'");
    target.RbSensitiveArea3 = finder.castView(view, R.id.RbSensitiveArea3, "field 'RbSensitiveArea3'");
    view = finder.findRequiredView(source, R.id.RbSensitiveArea4, "field 'RbSensitiveArea4'");
    target.RbSensitiveArea4 = finder.castView(view, R.id.RbSensitiveArea4, "field 'RbSensitiveArea4'");
    view = finder.findRequiredView(source, R.id.RbSensitiveArea5, "field 'RbSensitiveArea5'");
    target.RbSensitiveArea5 = finder.castView(view, R.id.RbSensitiveArea5, "field 'RbSensitiveArea5'");
    view = finder.findRequiredView(source, R.id.RbSensitiveArea6, "field 'RbSensitiveArea6'");
    target.RbSensitiveArea6 = finder.castView(view, R.id.RbSensitiveArea6, "field 'RbSensitiveArea6'");
    // The description names both the field and the method because this one view backs both, and
    // the same view reference is reused below to attach the listener.
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been posted
    // back to the main thread, so a fast double tap calls onViewClicked once; the activity's
    // isNext flag guards later repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The clicked view p0 is not passed on because onViewClicked takes no arguments.
        target.onViewClicked();
      }
    });
  }

  /**
   * Clears every field that bind filled, so the activity stops holding its views; any use of them
   * after this call meets null.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.edtDiedCnt = null;
    target.edtHWoundCnt = null;
    target.edtLWoundCnt = null;
    target.edtMissCnt = null;
    target.edtDerivedStatus = null;
    target.edtDerived = null;
    target.edtFireStatus = null;
    target.edtFireLoss = null;
    target.RbSensitiveTime1 = null;
    target.RbSensitiveTime2 = null;
    target.RbSensitiveArea1 = null;
    target.RbSensitiveArea2 = null;
    target.RbSensitiveArea3 = null;
    target.RbSensitiveArea4 = null;
    target.RbSensitiveArea5 = null;
    target.RbSensitiveArea6 = null;
    target.btnNext = null;
  }
}
