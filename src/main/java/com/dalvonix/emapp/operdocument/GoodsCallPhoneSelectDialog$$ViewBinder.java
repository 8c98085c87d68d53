/*
 * Binds GoodsCallPhoneSelectDialog's five view fields to the inflated layout and wires two click
 * handlers: btnClose to closeDialog and btnCall to callPhone. Each lookup is required, so a layout
 * missing any of these ids fails during bind with an error quoting the description. unbind clears
 * the fields but leaves the listeners on the views.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class GoodsCallPhoneSelectDialog$$ViewBinder<T extends GoodsCallPhoneSelectDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvGoodsName, "field 'tvGoodsName'");
    target.tvGoodsName = finder.castView(view, R.id.tvGoodsName, "field 'tvGoodsName'");
    view = finder.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'closeDialog'");
    target.btnClose = finder.castView(view, R.id.btnClose, "field 'btnClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.tvLinkMan, "field 'tvLinkMan'");
    target.tvLinkMan = finder.castView(view, R.id.tvLinkMan, "field 'tvLinkMan'");
    view = finder.findRequiredView(source, R.id.tvMobile, "field 'tvMobile'");
    target.tvMobile = finder.castView(view, R.id.tvMobile, "field 'tvMobile'");
    view = finder.findRequiredView(source, R.id.btnCall, "field 'btnCall' and method 'callPhone'");
    target.btnCall = finder.castView(view, R.id.btnCall, "field 'btnCall'");
    // Debouncing drops a tap that arrives while the previous one is still being handled, so a
    // quick double tap opens the dialer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callPhone();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvGoodsName = null;
    target.btnClose = null;
    target.tvLinkMan = null;
    target.tvMobile = null;
    target.btnCall = null;
  }
}
