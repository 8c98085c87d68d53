/*
 * Binds OperTeamContentFragment's lvView field to the R.id.lvView list in its layout, failing if
 * that view is missing, and nulls the field on unbind to release the view.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class OperTeamContentFragment$$ViewBinder<T extends OperTeamContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvView, "field 'lvView'");
    target.lvView = finder.castView(view, R.id.lvView, "field 'lvView'");
  }

  @Override
  public void unbind(T target) {
    target.lvView = null;
  }
}
