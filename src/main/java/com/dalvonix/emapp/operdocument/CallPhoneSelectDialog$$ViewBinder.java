/*
 * Connects CallPhoneSelectDialog's view fields and click methods to the views of an inflated
 * layout through ButterKnife. bind looks up each id in source, casts the view into the matching
 * field on target, and for clickable ids installs a listener that forwards to a dialog method;
 * unbind clears the same fields. Two ids share each action: btnSendMsg and pnlAppMsg both call
 * sendMsg, and pnlGrouptalk and btnGroupCall both call doGroupcall. Every lookup is required, so
 * bind must receive the dialog's already inflated layout.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class CallPhoneSelectDialog$$ViewBinder<T extends CallPhoneSelectDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error quoting its description string if the id is
   * absent from source, so every view listed here must exist in the layout. target is final
   * because the anonymous listeners capture it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.lvPhones, "field 'lvPhones'");
    target.lvPhones = finder.castView(view, R.id.lvPhones, "field 'lvPhones'");
    view = finder.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'closeDialog'");
    target.btnClose = finder.castView(view, R.id.btnClose, "field 'btnClose'");
    // DebouncingOnClickListener drops a tap that arrives while the previous one is still being
    // handled, so a quick double tap closes the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.tvNameDept, "field 'tvNameDept'");
    target.tvNameDept = finder.castView(view, R.id.tvNameDept, "field 'tvNameDept'");
    view = finder.findRequiredView(source, R.id.tvDuty, "field 'tvDuty'");
    target.tvDuty = finder.castView(view, R.id.tvDuty, "field 'tvDuty'");
    view = finder.findRequiredView(source, R.id.tvDutyTitle, "field 'tvDutyTitle'");
    target.tvDutyTitle = finder.castView(view, R.id.tvDutyTitle, "field 'tvDutyTitle'");
    view = finder.findRequiredView(source, R.id.btnSendMsg, "field 'btnSendMsg' and method 'sendMsg'");
    target.btnSendMsg = finder.castView(view, R.id.btnSendMsg, "field 'btnSendMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMsg();
      }
    });
    view = finder.findRequiredView(source, R.id.pnlAppMsg, "field 'pnlAppMsg' and method 'sendMsg'");
    target.pnlAppMsg = finder.castView(view, R.id.pnlAppMsg, "field 'pnlAppMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMsg();
      }
    });
    view = finder.findRequiredView(source, R.id.pnlGrouptalk, "field 'pnlGrouptalk' and method 'doGroupcall'");
    target.pnlGrouptalk = finder.castView(view, R.id.pnlGrouptalk, "field 'pnlGrouptalk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doGroupcall();
      }
    });
    // btnGroupCall is looked up only to attach the listener; it has no field, so unbind has
    // nothing of it to clear.
    view = finder.findRequiredView(source, R.id.btnGroupCall, "method 'doGroupcall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doGroupcall();
      }
    });
  }

  /**
   * Nulls exactly the fields bind assigned, so the dialog stops referencing those views; listeners
   * already set on the views are left attached.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.lvPhones = null;
    target.btnClose = null;
    target.tvNameDept = null;
    target.tvDuty = null;
    target.tvDutyTitle = null;
    target.btnSendMsg = null;
    target.pnlAppMsg = null;
    target.pnlGrouptalk = null;
  }
}
