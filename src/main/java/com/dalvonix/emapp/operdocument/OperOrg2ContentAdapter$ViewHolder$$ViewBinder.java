/*
 * Binds the five row views of OperOrg2ContentAdapter's holder by id from a row view: image, title,
 * headship, name and call button. On unbind it sets all five back to null. Each lookup is
 * required, so a row layout missing any of these ids makes bind fail rather than leave a field
 * null.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class OperOrg2ContentAdapter$ViewHolder$$ViewBinder<T extends com.dalvonix.emapp.operdocument.OperOrg2ContentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    // castView casts the found view to the field's type, ImageView here, and fails if the types do
    // not match.
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvHeadship, "field 'tvHeadship'");
    target.tvHeadship = finder.castView(view, R.id.tvHeadship, "field 'tvHeadship'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.btnCall, "field 'btnCall'");
    target.btnCall = finder.castView(view, R.id.btnCall, "field 'btnCall'");
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.tvTitle = null;
    target.tvHeadship = null;
    target.tvName = null;
    target.btnCall = null;
  }
}
