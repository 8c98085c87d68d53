/*
 * Binds the single text view of the load-more row into a GuardMainActivity.ViewHolderSingle,
 * looking it up inside the row passed as source, and nulls it again on unbind.
 */
package com.dalvonix.emapp.guard;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GuardMainActivity$ViewHolderSingle$$ViewBinder<T extends GuardMainActivity.ViewHolderSingle> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
