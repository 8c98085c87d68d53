/*
 * Binds one search result row's views to the fields of SmsAdapter's ViewHolder. bind fills them
 * from the row view, and unbind clears them.
 */
package com.dalvonix.emapp.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class SearchMessageActivity$SmsAdapter$ViewHolder$$ViewBinder<T extends SearchMessageActivity.SmsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws if the row layout lacks the id, so the holder never ends up with a missing
   * view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSendername, "field 'tvSendername'");
    target.tvSendername = finder.castView(view, R.id.tvSendername, "field 'tvSendername'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.llOpers, "field 'llOpers'");
    target.llOpers = finder.castView(view, R.id.llOpers, "field 'llOpers'");
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.llContent, "field 'llContent'");
  }

  /**
   * Drops the row's view references; the holder object itself stays attached to the row as its
   * tag.
   */
  @Override public void unbind(T target) {
    target.tvSendername = null;
    target.tvDate = null;
    target.llOpers = null;
    target.tvContent = null;
    target.llContent = null;
  }
}
