/*
 * Fills the eight view fields of a team row holder from a row view, and clears them on unbind.
 * Each lookup requires the id to exist and casts the view to the field's declared type. A layout
 * that lacks one of these ids, or holds a different widget type, makes binding fail with the
 * quoted field name. The call button is cast to an image button and the panel to a relative
 * layout, matching the holder's fields.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class OperTeamContentFragment$OperTeamContentAdapter$ViewHolder$$ViewBinder<T extends OperTeamContentFragment.OperTeamContentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tvTeamName, "field 'tvTeamName'");
    target.tvTeamName = finder.castView(view, R.id.tvTeamName, "field 'tvTeamName'");
    view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tvAddress, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tvPeopleCnt, "field 'tvPeopleCnt'");
    target.tvPeopleCnt = finder.castView(view, R.id.tvPeopleCnt, "field 'tvPeopleCnt'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvTeamType, "field 'tvTeamType'");
    target.tvTeamType = finder.castView(view, R.id.tvTeamType, "field 'tvTeamType'");
    view = finder.findRequiredView(source, R.id.btnCall, "field 'btnCall'");
    target.btnCall = finder.castView(view, R.id.btnCall, "field 'btnCall'");
    view = finder.findRequiredView(source, R.id.pnlBtn, "field 'pnlBtn'");
    target.pnlBtn = finder.castView(view, R.id.pnlBtn, "field 'pnlBtn'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops the holder's references so that a discarded row can be released.
    target.imageView = null;
    target.tvTeamName = null;
    target.tvAddress = null;
    target.tvPeopleCnt = null;
    target.tvName = null;
    target.tvTeamType = null;
    target.btnCall = null;
    target.pnlBtn = null;
  }
}
