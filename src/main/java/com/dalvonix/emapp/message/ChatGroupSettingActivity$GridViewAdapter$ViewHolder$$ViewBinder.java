/*
 * Fills one grid cell's ViewHolder with its avatar image and username text. ButterKnife.bind(this,
 * view) in the ViewHolder constructor reaches it, and unbind clears both fields.
 */
package com.dalvonix.emapp.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class ChatGroupSettingActivity$GridViewAdapter$ViewHolder$$ViewBinder<T extends ChatGroupSettingActivity.GridViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views must exist in the row layout, or the lookup fails and names the missing field.
    view = (View) finder.findRequiredView(source, R.id.imgUser, "field 'imgUser'");
    target.imgUser = finder.castView(view, R.id.imgUser, "field 'imgUser'");
    view = (View) finder.findRequiredView(source, R.id.tvUsername, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tvUsername, "field 'tvUsername'");
  }

  @Override public void unbind(T target) {
    target.imgUser = null;
    target.tvUsername = null;
  }
}
