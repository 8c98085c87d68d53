/*
 * Binds OperOrgContentFragment's listView field to the R.id.listView view in the inflated layout,
 * and clears the field on unbind so the fragment stops holding that view.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class OperOrgContentFragment$$ViewBinder<T extends OperOrgContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
