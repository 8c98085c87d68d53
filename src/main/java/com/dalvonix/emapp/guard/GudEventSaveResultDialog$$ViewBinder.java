/*
 * Binds the save-result dialog's views for ButterKnife. The name/department text and two buttons
 * are found by id, and each button's debounced click calls openSendMsg or closeDialog on the
 * dialog. unbind clears all three fields.
 */
package com.dalvonix.emapp.guard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class GudEventSaveResultDialog$$ViewBinder<T extends com.dalvonix.emapp.guard.GudEventSaveResultDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvNameDept, "field 'tvNameDept'");
    target.tvNameDept = finder.castView(view, R.id.tvNameDept, "field 'tvNameDept'");
    view = finder.findRequiredView(source, R.id.btnSendMsg, "field 'btnSendMsg' and method 'openSendMsg'");
    target.btnSendMsg = finder.castView(view, R.id.btnSendMsg, "field 'btnSendMsg'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread's next
    // pass, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.openSendMsg();
      }
    });
    view = finder.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'closeDialog'");
    target.btnClose = finder.castView(view, R.id.btnClose, "field 'btnClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.closeDialog();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvNameDept = null;
    target.btnSendMsg = null;
    target.btnClose = null;
  }
}
