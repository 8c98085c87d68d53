/*
 * Binds the four views of one list row to a MeetingUsersActivity.ViewHolder, using the row view
 * passed as source. unbind nulls the same four fields.
 */
package com.dalvonix.emapp.meeting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class MeetingUsersActivity$ViewHolder$$ViewBinder<T extends MeetingUsersActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the row layout must contain all four ids even though getView
    // hides three of these views.
    view = finder.findRequiredView(source, R.id.txtDeptName, "field 'txtDeptName'");
    target.txtDeptName = finder.castView(view, R.id.txtDeptName, "field 'txtDeptName'");
    view = finder.findRequiredView(source, R.id.txtLeaderName, "field 'txtLeaderName'");
    target.txtLeaderName = finder.castView(view, R.id.txtLeaderName, "field 'txtLeaderName'");
    view = finder.findRequiredView(source, R.id.txtDutyType, "field 'txtDutyType'");
    target.txtDutyType = finder.castView(view, R.id.txtDutyType, "field 'txtDutyType'");
    view = finder.findRequiredView(source, R.id.imageView4, "field 'imageView4'");
    target.imageView4 = finder.castView(view, R.id.imageView4, "field 'imageView4'");
  }

  @Override public void unbind(T target) {
    target.txtDeptName = null;
    target.txtLeaderName = null;
    target.txtDutyType = null;
    target.imageView4 = null;
  }
}
