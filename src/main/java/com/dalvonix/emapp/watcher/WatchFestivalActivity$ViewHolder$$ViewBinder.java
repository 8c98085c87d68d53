/*
 * Binds the four views of one list row to a WatchFestivalActivity.ViewHolder and releases them in
 * unbind. The activity's adapter triggers this once per newly inflated row through
 * ButterKnife.bind(holder, view), with the row view as the source.
 */
package com.dalvonix.emapp.watcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class WatchFestivalActivity$ViewHolder$$ViewBinder<T extends WatchFestivalActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id must be present in the row layout item_list_watcher, since a missing one makes
    // findRequiredView fail while the row is being created.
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
