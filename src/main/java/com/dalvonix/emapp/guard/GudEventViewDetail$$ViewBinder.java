/*
 * Connects GudEventViewDetail's thirteen annotated view fields to the views of its inflated
 * layout, and disconnects them again. For each field, bind looks the id up in source with
 * findRequiredView. It then stores the result of castView, which converts the view to the field's
 * declared type. The quoted field text only names the field in the error the finder raises when
 * the id is absent or the view has another type. unbind sets the same thirteen fields back to
 * null, so the activity no longer holds its views.
 */
package com.dalvonix.emapp.guard;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GudEventViewDetail$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventViewDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are assigned one after another, so a missing view stops binding at that field and
   * leaves later fields unset. Every id looked up here must exist in the layout the activity set
   * before binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.eventTitle, "field 'eventTitle'");
    target.eventTitle = finder.castView(view, R.id.eventTitle, "field 'eventTitle'");
    view = finder.findRequiredView(source, R.id.evnStatus, "field 'evnStatus'");
    target.evnStatus = finder.castView(view, R.id.evnStatus, "field 'evnStatus'");
    view = finder.findRequiredView(source, R.id.OccerTime, "field 'OccerTime'");
    target.OccerTime = finder.castView(view, R.id.OccerTime, "field 'OccerTime'");
    view = finder.findRequiredView(source, R.id.OccerAddress, "field 'OccerAddress'");
    target.OccerAddress = finder.castView(view, R.id.OccerAddress, "field 'OccerAddress'");
    view = finder.findRequiredView(source, R.id.evnType, "field 'evnType'");
    target.evnType = finder.castView(view, R.id.evnType, "field 'evnType'");
    view = finder.findRequiredView(source, R.id.evnGrade, "field 'evnGrade'");
    target.evnGrade = finder.castView(view, R.id.evnGrade, "field 'evnGrade'");
    view = finder.findRequiredView(source, R.id.edtDiedCnt, "field 'edtDiedCnt'");
    target.edtDiedCnt = finder.castView(view, R.id.edtDiedCnt, "field 'edtDiedCnt'");
    view = finder.findRequiredView(source, R.id.edtHWoundCnt, "field 'edtHWoundCnt'");
    target.edtHWoundCnt = finder.castView(view, R.id.edtHWoundCnt, "field 'edtHWoundCnt'");
    view = finder.findRequiredView(source, R.id.edtLWoundCnt, "field 'edtLWoundCnt'");
    target.edtLWoundCnt = finder.castView(view, R.id.edtLWoundCnt, "field 'edtLWoundCnt'");
    view = finder.findRequiredView(source, R.id.edtMissCnt, "field 'edtMissCnt'");
    target.edtMissCnt = finder.castView(view, R.id.edtMissCnt, "field 'edtMissCnt'");
    view = finder.findRequiredView(source, R.id.LstFile, "field 'LstFile'");
    target.LstFile = finder.castView(view, R.id.LstFile, "field 'LstFile'");
  }

  /**
   * Must clear exactly the fields that bind assigned; a field added to bind without a matching
   * null here stays referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.eventTitle = null;
    target.evnStatus = null;
    target.OccerTime = null;
    target.OccerAddress = null;
    target.evnType = null;
    target.evnGrade = null;
    target.edtDiedCnt = null;
    target.edtHWoundCnt = null;
    target.edtLWoundCnt = null;
    target.edtMissCnt = null;
    target.LstFile = null;
  }
}
