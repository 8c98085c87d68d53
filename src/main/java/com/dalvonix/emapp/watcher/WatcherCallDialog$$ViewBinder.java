/*
 * Binds the call dialog to its inflated layout. bind looks up each required view by id in source
 * and casts it into the matching field of target. For the three buttons it also attaches a
 * debouncing listener that forwards taps to the target's handler method. unbind clears the same
 * ten fields so the target stops holding the views. bind has to run before any target code reads
 * those fields, and every id must exist in the layout passed as source.
 */
package com.dalvonix.emapp.watcher;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class WatcherCallDialog$$ViewBinder<T extends WatcherCallDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each button's listener is attached right after its own
    // lookup and before the variable is reassigned, so moving a lookup in between would hang the
    // listener on the wrong view.
    View view;
    view = finder.findRequiredView(source, R.id.txtLinkName, "field 'txtLinkName'");
    target.txtLinkName = finder.castView(view, R.id.txtLinkName, "field 'txtLinkName'");
    // The description names both the field and the click method because this one view feeds both;
    // findRequiredView reports it if the id is missing from source.
    view = finder.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onBtnCloseClicked'");
    target.btnClose = finder.castView(view, R.id.btnClose, "field 'btnClose'");
    // The debouncing base class drops further taps that arrive before this one has been handled,
    // so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.txtPhoneName, "field 'txtPhoneName'");
    target.txtPhoneName = finder.castView(view, R.id.txtPhoneName, "field 'txtPhoneName'");
    view = finder.findRequiredView(source, R.id.txtPhoneNo, "field 'txtPhoneNo'");
    target.txtPhoneNo = finder.castView(view, R.id.txtPhoneNo, "field 'txtPhoneNo'");
    view = finder.findRequiredView(source, R.id.btnCallPhone, "field 'btnCallPhone' and method 'onBtnCallPhoneClicked'");
    target.btnCallPhone = finder.castView(view, R.id.btnCallPhone, "field 'btnCallPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCallPhoneClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.txtMobileName, "field 'txtMobileName'");
    target.txtMobileName = finder.castView(view, R.id.txtMobileName, "field 'txtMobileName'");
    view = finder.findRequiredView(source, R.id.txtMoibleNo, "field 'txtMoibleNo'");
    target.txtMoibleNo = finder.castView(view, R.id.txtMoibleNo, "field 'txtMoibleNo'");
    view = finder.findRequiredView(source, R.id.btnCallMobile, "field 'btnCallMobile' and method 'onBtnCallMobileClicked'");
    target.btnCallMobile = finder.castView(view, R.id.btnCallMobile, "field 'btnCallMobile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCallMobileClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.llPhone, "field 'llPhone'");
    target.llPhone = finder.castView(view, R.id.llPhone, "field 'llPhone'");
    view = finder.findRequiredView(source, R.id.llMobile, "field 'llMobile'");
    target.llMobile = finder.castView(view, R.id.llMobile, "field 'llMobile'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay attached to the views.
    target.txtLinkName = null;
    target.btnClose = null;
    target.txtPhoneName = null;
    target.txtPhoneNo = null;
    target.btnCallPhone = null;
    target.txtMobileName = null;
    target.txtMoibleNo = null;
    target.btnCallMobile = null;
    target.llPhone = null;
    target.llMobile = null;
  }
}
