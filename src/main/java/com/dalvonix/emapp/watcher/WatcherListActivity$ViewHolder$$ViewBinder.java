/*
 * Fills the four widget fields of a WatcherListActivity.ViewHolder from one inflated row view,
 * casting each lookup to the field's type, and clears them in unbind. The holder's constructor
 * starts this through ButterKnife.bind(this, view).
 */
package com.dalvonix.emapp.watcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class WatcherListActivity$ViewHolder$$ViewBinder<T extends com.dalvonix.emapp.watcher.WatcherListActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each id must exist in the row layout, or the lookup throws with the quoted field
		// description.
		view = finder.findRequiredView(source, R.id.txtDeptName, "field 'txtDeptName'");
		target.txtDeptName = finder.castView(view, R.id.txtDeptName, "field 'txtDeptName'");
		view = finder.findRequiredView(source, R.id.txtLeaderName, "field 'txtLeaderName'");
		target.txtLeaderName = finder.castView(view, R.id.txtLeaderName, "field 'txtLeaderName'");
		view = finder.findRequiredView(source, R.id.txtDutyType, "field 'txtDutyType'");
		target.txtDutyType = finder.castView(view, R.id.txtDutyType, "field 'txtDutyType'");
		view = finder.findRequiredView(source, R.id.imageView4, "field 'imageView4'");
		target.imageView4 = finder.castView(view, R.id.imageView4, "field 'imageView4'");
	}

	@Override
	public void unbind(T target) {
		target.txtDeptName = null;
		target.txtLeaderName = null;
		target.txtDutyType = null;
		target.imageView4 = null;
	}
}
