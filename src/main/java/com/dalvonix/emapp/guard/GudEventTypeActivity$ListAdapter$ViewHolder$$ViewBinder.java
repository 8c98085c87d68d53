/*
 * Binds the four views of one event-type row's holder by id: the level beam and arrow images, the
 * name text and the button panel. getViewForObject reads only the name and the arrow, but all four
 * ids must exist in the row layout, because findRequiredView fails on any that is missing. unbind
 * clears them.
 */
package com.dalvonix.emapp.guard;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GudEventTypeActivity$ListAdapter$ViewHolder$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventTypeActivity.ListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dataItemLevelBeam, "field 'dataItemLevelBeam'");
    target.dataItemLevelBeam = finder.castView(view, R.id.dataItemLevelBeam, "field 'dataItemLevelBeam'");
    view = finder.findRequiredView(source, R.id.dataItemName, "field 'dataItemName'");
    target.dataItemName = finder.castView(view, R.id.dataItemName, "field 'dataItemName'");
    view = finder.findRequiredView(source, R.id.dataItemArrow, "field 'dataItemArrow'");
    target.dataItemArrow = finder.castView(view, R.id.dataItemArrow, "field 'dataItemArrow'");
    view = finder.findRequiredView(source, R.id.pnlButtons, "field 'pnlButtons'");
    target.pnlButtons = finder.castView(view, R.id.pnlButtons, "field 'pnlButtons'");
  }

  @Override
  public void unbind(T target) {
    target.dataItemLevelBeam = null;
    target.dataItemName = null;
    target.dataItemArrow = null;
    target.pnlButtons = null;
  }
}
