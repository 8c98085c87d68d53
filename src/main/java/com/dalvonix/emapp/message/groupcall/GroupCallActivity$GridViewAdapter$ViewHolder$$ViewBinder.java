/*
 * ButterKnife binder for one member-grid cell. bind finds the icon and name views by id inside the
 * inflated cell and stores them in its ViewHolder. Both views are required, so a cell layout
 * missing either id makes binding throw. unbind nulls both fields.
 */
package com.dalvonix.emapp.message.groupcall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GroupCallActivity$GridViewAdapter$ViewHolder$$ViewBinder<T extends GroupCallActivity.GridViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgUser, "field 'imgUser'");
    target.imgUser = finder.castView(view, R.id.imgUser, "field 'imgUser'");
    view = finder.findRequiredView(source, R.id.tvUsername, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tvUsername, "field 'tvUsername'");
  }

  @Override public void unbind(T target) {
    target.imgUser = null;
    target.tvUsername = null;
  }
}
