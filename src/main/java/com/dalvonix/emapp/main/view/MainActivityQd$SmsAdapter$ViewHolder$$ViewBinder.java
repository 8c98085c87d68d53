/*
 * Looks up twelve required views in source and stores each one in the matching field of a
 * MainActivityQd.SmsAdapter.ViewHolder, and unbind nulls the same twelve fields. bind attaches no
 * listeners, so btnRead and btnOper are bound only as fields here.
 */
package com.dalvonix.emapp.main.view;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

/**
 * The type parameter lets this binder fill any subclass of the holder, since it only touches
 * fields declared on MainActivityQd.SmsAdapter.ViewHolder.
 */
public class MainActivityQd$SmsAdapter$ViewHolder$$ViewBinder<T extends MainActivityQd.SmsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a wrong view type throws IllegalStateException that names the field. Fields
   * bound before the failure stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.btnRead, "field 'btnRead'");
    target.btnRead = finder.castView(view, R.id.btnRead, "field 'btnRead'");
    view = finder.findRequiredView(source, R.id.btnOper, "field 'btnOper'");
    target.btnOper = finder.castView(view, R.id.btnOper, "field 'btnOper'");
    view = finder.findRequiredView(source, R.id.llOpers, "field 'llOpers'");
    target.llOpers = finder.castView(view, R.id.llOpers, "field 'llOpers'");
    view = finder.findRequiredView(source, R.id.imgEventType, "field 'imgEventType'");
    target.imgEventType = finder.castView(view, R.id.imgEventType, "field 'imgEventType'");
    view = finder.findRequiredView(source, R.id.tvEventType, "field 'tvEventType'");
    target.tvEventType = finder.castView(view, R.id.tvEventType, "field 'tvEventType'");
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tvSendername, "field 'tvSendername'");
    target.tvSendername = finder.castView(view, R.id.tvSendername, "field 'tvSendername'");
    view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.llContent, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.pnlSmsContent, "field 'pnlSmsContent'");
    target.pnlSmsContent = finder.castView(view, R.id.pnlSmsContent, "field 'pnlSmsContent'");
    view = finder.findRequiredView(source, R.id.pnlMsgTop, "field 'pnlMsgTop'");
    target.pnlMsgTop = finder.castView(view, R.id.pnlMsgTop, "field 'pnlMsgTop'");
  }

  /**
   * Clears the fields in bind's order. A field added to bind must also be nulled here, or it keeps
   * its view after unbind.
   */
  @Override public void unbind(T target) {
    target.tvStatus = null;
    target.tvDate = null;
    target.btnRead = null;
    target.btnOper = null;
    target.llOpers = null;
    target.imgEventType = null;
    target.tvEventType = null;
    target.tvContent = null;
    target.tvSendername = null;
    target.llContent = null;
    target.pnlSmsContent = null;
    target.pnlMsgTop = null;
  }
}
