/*
 * Connects GudEventAdd1Activity to its layout. bind looks up each of thirteen views by resource id
 * in source, casts it to the type of the matching target field and stores it there. It also
 * attaches debounced click listeners that call four of the target's methods. unbind clears the
 * same thirteen fields, so bind must run before the activity touches any of them.
 */
package com.dalvonix.emapp.guard;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

// Generated code from Butter Knife. Do not modify!
public class GudEventAdd1Activity$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventAdd1Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is absent from source, so every
   * listed view must exist in the layout. The local view variable is reused for each lookup and
   * holds the view just found when a listener is attached.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edtEnventTitle, "field 'edtEnventTitle'");
    target.edtEnventTitle = finder.castView(view, R.id.edtEnventTitle, "field 'edtEnventTitle'");
    // The date field is both a stored field and a click target: a tap calls setStartDate, which
    // opens the time picker.
    view = finder.findRequiredView(source, R.id.edtEnventDate, "field 'edtEnventDate' and method 'setStartDate'");
    target.edtEnventDate = finder.castView(view, R.id.edtEnventDate, "field 'edtEnventDate'");
    // DebouncingOnClickListener passes a click on to doClick but drops repeat clicks that arrive
    // in quick succession.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setStartDate();
        }
      });
    view = finder.findRequiredView(source, R.id.edtEnventPoint, "field 'edtEnventPoint'");
    target.edtEnventPoint = finder.castView(view, R.id.edtEnventPoint, "field 'edtEnventPoint'");
    view = finder.findRequiredView(source, R.id.edtEnventAddress, "field 'edtEnventAddress'");
    target.edtEnventAddress = finder.castView(view, R.id.edtEnventAddress, "field 'edtEnventAddress'");
    view = finder.findRequiredView(source, R.id.edtEnventInfo, "field 'edtEnventInfo'");
    target.edtEnventInfo = finder.castView(view, R.id.edtEnventInfo, "field 'edtEnventInfo'");
    // btnSelTime, btnMap and btnNext follow the same pattern, each forwarding to its own handler
    // method; the clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.btnSelTime, "field 'btnSelTime' and method 'onBtnSelTimeClicked'");
    target.btnSelTime = finder.castView(view, R.id.btnSelTime, "field 'btnSelTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnSelTimeClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.btnMap, "field 'btnMap' and method 'onBtnMapClicked'");
    target.btnMap = finder.castView(view, R.id.btnMap, "field 'btnMap'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnMapClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onBtnNextClicked'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnNextClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.edtEventType1, "field 'edtEventType1'");
    target.edtEventType1 = finder.castView(view, R.id.edtEventType1, "field 'edtEventType1'");
    view = finder.findRequiredView(source, R.id.edtEventType2, "field 'edtEventType2'");
    target.edtEventType2 = finder.castView(view, R.id.edtEventType2, "field 'edtEventType2'");
    view = finder.findRequiredView(source, R.id.edtEventArea, "field 'edtEventArea'");
    target.edtEventArea = finder.castView(view, R.id.edtEventArea, "field 'edtEventArea'");
  }

  /**
   * Only the field references are nulled; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.edtEnventTitle = null;
    target.edtEnventDate = null;
    target.edtEnventPoint = null;
    target.edtEnventAddress = null;
    target.edtEnventInfo = null;
    target.btnSelTime = null;
    target.btnMap = null;
    target.btnNext = null;
    target.edtEventType1 = null;
    target.edtEventType2 = null;
    target.edtEventArea = null;
  }
}
