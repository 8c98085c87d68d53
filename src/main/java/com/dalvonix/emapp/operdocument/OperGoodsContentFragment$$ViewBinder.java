/*
 * Binds OperGoodsContentFragment's lvView field to the R.id.lvView view found in source, failing
 * with an error naming the field if it is missing, and nulls it again on unbind.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class OperGoodsContentFragment$$ViewBinder<T extends com.dalvonix.emapp.operdocument.OperGoodsContentFragment> implements ButterKnife.ViewBinder<T> {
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
