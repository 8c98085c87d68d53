/*
 * Binds the fragment's lvMember field to the expandable list view with that id in the inflated
 * layout. On unbind it sets the field back to null, so the view is no longer held.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class OperMemberContentFragment$$ViewBinder<T extends com.dalvonix.emapp.operdocument.OperMemberContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvMember, "field 'lvMember'");
    target.lvMember = finder.castView(view, R.id.lvMember, "field 'lvMember'");
  }

  @Override
  public void unbind(T target) {
    target.lvMember = null;
  }
}
