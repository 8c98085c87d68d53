/*
 * Fills the row holder of the chat list adapter with the fourteen views of one message row, for
 * ButterKnife. bind finds each id in source, the row view, through the Finder, casts it to the
 * holder field's type and stores it, and unbind sets the same fields back to null. The views form
 * an outgoing group (pnlChatto, pnlToUser, pnlToAvator, tvUser, imgUser, tvContent, imgto) and an
 * incoming group (pnlChatfrom, pnlFromUser, imgUserFrom, tvUserFrom, tvContentFrom, imgfrom), plus
 * one send-date text. No click handlers are attached.
 */
package com.dalvonix.emapp.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

/**
 * T is bounded by the nested ViewHolder type, so the binder can fill that holder or a subclass of
 * it.
 */
public class ChatingMessageActivity$SmsContentAdapter$ViewHolder$$ViewBinder<T extends ChatingMessageActivity.SmsContentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so each row layout must hold both the incoming and the outgoing
   * views even when only one side is shown; a row lacking any of the fourteen ids makes
   * findRequiredView throw.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The same local is reassigned for each lookup since only the cast result is kept.
    View view;
    view = finder.findRequiredView(source, R.id.tvContentSendDate, "field 'tvContentSendDate'");
    target.tvContentSendDate = finder.castView(view, R.id.tvContentSendDate, "field 'tvContentSendDate'");
    view = finder.findRequiredView(source, R.id.imgUser, "field 'imgUser'");
    target.imgUser = finder.castView(view, R.id.imgUser, "field 'imgUser'");
    view = finder.findRequiredView(source, R.id.tvUser, "field 'tvUser'");
    target.tvUser = finder.castView(view, R.id.tvUser, "field 'tvUser'");
    view = finder.findRequiredView(source, R.id.pnlToAvator, "field 'pnlToAvator'");
    target.pnlToAvator = finder.castView(view, R.id.pnlToAvator, "field 'pnlToAvator'");
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.imgto, "field 'imgto'");
    target.imgto = finder.castView(view, R.id.imgto, "field 'imgto'");
    view = finder.findRequiredView(source, R.id.pnlToUser, "field 'pnlToUser'");
    target.pnlToUser = finder.castView(view, R.id.pnlToUser, "field 'pnlToUser'");
    view = finder.findRequiredView(source, R.id.imgUserFrom, "field 'imgUserFrom'");
    target.imgUserFrom = finder.castView(view, R.id.imgUserFrom, "field 'imgUserFrom'");
    view = finder.findRequiredView(source, R.id.tvUserFrom, "field 'tvUserFrom'");
    target.tvUserFrom = finder.castView(view, R.id.tvUserFrom, "field 'tvUserFrom'");
    view = finder.findRequiredView(source, R.id.tvContentFrom, "field 'tvContentFrom'");
    target.tvContentFrom = finder.castView(view, R.id.tvContentFrom, "field 'tvContentFrom'");
    view = finder.findRequiredView(source, R.id.imgfrom, "field 'imgfrom'");
    target.imgfrom = finder.castView(view, R.id.imgfrom, "field 'imgfrom'");
    view = finder.findRequiredView(source, R.id.pnlFromUser, "field 'pnlFromUser'");
    target.pnlFromUser = finder.castView(view, R.id.pnlFromUser, "field 'pnlFromUser'");
    view = finder.findRequiredView(source, R.id.pnlChatfrom, "field 'pnlChatfrom'");
    target.pnlChatfrom = finder.castView(view, R.id.pnlChatfrom, "field 'pnlChatfrom'");
    view = finder.findRequiredView(source, R.id.pnlChatto, "field 'pnlChatto'");
    target.pnlChatto = finder.castView(view, R.id.pnlChatto, "field 'pnlChatto'");
  }

  /**
   * Clears the fourteen references set in bind; the row views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.tvContentSendDate = null;
    target.imgUser = null;
    target.tvUser = null;
    target.pnlToAvator = null;
    target.tvContent = null;
    target.imgto = null;
    target.pnlToUser = null;
    target.imgUserFrom = null;
    target.tvUserFrom = null;
    target.tvContentFrom = null;
    target.imgfrom = null;
    target.pnlFromUser = null;
    target.pnlChatfrom = null;
    target.pnlChatto = null;
  }
}
