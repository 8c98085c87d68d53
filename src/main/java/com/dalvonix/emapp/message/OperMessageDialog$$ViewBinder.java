/*
 * Binds the seven views of the message-detail dialog to OperMessageDialog fields and wires two
 * clicks: btnSend calls sendOperMessage and btnRead calls onViewClicked. Each lookup is required
 * and cast to the field's type, and unbind clears the seven fields. The dialog constructor runs
 * bind after setContentView, so the ids are found in the inflated view.
 */
package com.dalvonix.emapp.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class OperMessageDialog$$ViewBinder<T extends OperMessageDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated dialog view passed to ButterKnife.bind; a missing id or a view of the
   * wrong type throws here, with the quoted description in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tvMessage, "field 'tvMessage'");
    view = finder.findRequiredView(source, R.id.editSendtext, "field 'editSendtext'");
    target.editSendtext = finder.castView(view, R.id.editSendtext, "field 'editSendtext'");
    view = finder.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'sendOperMessage'");
    target.btnSend = finder.castView(view, R.id.btnSend, "field 'btnSend'");
    // Debouncing drops a second tap until the listener re-enables itself, so one quick double tap
    // posts a single reply.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.sendOperMessage();
        }
      });
    view = finder.findRequiredView(source, R.id.imgMessage, "field 'imgMessage'");
    target.imgMessage = finder.castView(view, R.id.imgMessage, "field 'imgMessage'");
    view = finder.findRequiredView(source, R.id.pnlContent, "field 'pnlContent'");
    target.pnlContent = finder.castView(view, R.id.pnlContent, "field 'pnlContent'");
    // btnRead's handler is named onViewClicked in the dialog; the description string carries that
    // name into any lookup error.
    view = finder.findRequiredView(source, R.id.btnRead, "field 'btnRead' and method 'onViewClicked'");
    target.btnRead = finder.castView(view, R.id.btnRead, "field 'btnRead'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onViewClicked();
        }
      });
  }

  /**
   * Only the seven field references are cleared; the two click listeners stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvMessage = null;
    target.editSendtext = null;
    target.btnSend = null;
    target.imgMessage = null;
    target.pnlContent = null;
    target.btnRead = null;
  }
}
