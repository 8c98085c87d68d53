/*
 * Fills a grid row's holder: bind finds imgUser and tvUsername inside the row view passed as
 * source and stores them in the ViewHolder, and unbind sets both back to null.
 */
package com.dalvonix.emapp.message.voice;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class VoiceTalkActivity$GridViewAdapter$ViewHolder$$ViewBinder<T extends com.dalvonix.emapp.message.voice.VoiceTalkActivity.GridViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids must exist in the row layout, or findRequiredView throws.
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
