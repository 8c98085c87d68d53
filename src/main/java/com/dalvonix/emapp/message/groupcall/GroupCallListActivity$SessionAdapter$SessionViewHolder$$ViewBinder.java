/*
 * Attaches the ten child views of one group row to a SessionViewHolder. The holder's constructor
 * passes its freshly inflated row to ButterKnife.bind, so source is that row and every id must
 * exist in the row layout. The adapter then reads these fields in bindData each time the recycled
 * row is shown. unbind clears the same ten fields.
 */
package com.dalvonix.emapp.message.groupcall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class GroupCallListActivity$SessionAdapter$SessionViewHolder$$ViewBinder<T extends com.dalvonix.emapp.message.groupcall.GroupCallListActivity.SessionAdapter.SessionViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order. The first id that is missing from the row layout, or bound to a
   * view of the wrong type, throws with the quoted field name in the message and leaves later
   * fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.rowBG, "field 'rowBG'");
    target.rowBG = finder.castView(view, R.id.rowBG, "field 'rowBG'");
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.imageLevel, "field 'imageLevel'");
    target.imageLevel = finder.castView(view, R.id.imageLevel, "field 'imageLevel'");
    view = finder.findRequiredView(source, R.id.pnlStatus, "field 'pnlStatus'");
    target.pnlStatus = finder.castView(view, R.id.pnlStatus, "field 'pnlStatus'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.rowButton, "field 'rowButton'");
    target.rowButton = finder.castView(view, R.id.rowButton, "field 'rowButton'");
    view = finder.findRequiredView(source, R.id.rowFG, "field 'rowFG'");
    target.rowFG = finder.castView(view, R.id.rowFG, "field 'rowFG'");
  }

  /**
   * Sets each field back to null, so the holder must be bound again before bindData touches its
   * views.
   */
  @Override public void unbind(T target) {
    target.delete = null;
    target.rowBG = null;
    target.tvStatus = null;
    target.imageLevel = null;
    target.pnlStatus = null;
    target.tvName = null;
    target.tvDate = null;
    target.tvContent = null;
    target.rowButton = null;
    target.rowFG = null;
  }
}
