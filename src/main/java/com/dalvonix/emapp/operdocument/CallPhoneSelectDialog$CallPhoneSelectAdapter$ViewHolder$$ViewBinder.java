/*
 * Binds the three child views of one phone-list row (the entry text and the call and message
 * icons) into a row ViewHolder. No listeners are set here because the adapter attaches them on
 * every getView, and unbind clears the same three fields.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class CallPhoneSelectDialog$CallPhoneSelectAdapter$ViewHolder$$ViewBinder<T extends CallPhoneSelectDialog.CallPhoneSelectAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.btnCall, "field 'btnCall'");
    target.btnCall = finder.castView(view, R.id.btnCall, "field 'btnCall'");
    view = finder.findRequiredView(source, R.id.btnMsg, "field 'btnMsg'");
    target.btnMsg = finder.castView(view, R.id.btnMsg, "field 'btnMsg'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.btnCall = null;
    target.btnMsg = null;
  }
}
