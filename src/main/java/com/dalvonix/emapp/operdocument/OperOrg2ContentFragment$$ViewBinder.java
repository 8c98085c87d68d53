/*
 * Binds the fragment's listView field to the list view with that id in the inflated layout,
 * failing if it is absent. On unbind it sets the field back to null.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class OperOrg2ContentFragment$$ViewBinder<T extends com.dalvonix.emapp.operdocument.OperOrg2ContentFragment> implements ButterKnife.ViewBinder<T> {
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
