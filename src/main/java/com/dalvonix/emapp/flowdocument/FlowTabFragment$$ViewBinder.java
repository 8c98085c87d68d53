/*
 * Assigns FlowTabFragment's pager, tab strip, more-tabs button and tab panel from the fragment's
 * root view, and routes button taps to showMoreTabs. unbind nulls those four fields; the fragment
 * calls it from onDestroyView.
 */
package com.dalvonix.emapp.flowdocument;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class FlowTabFragment$$ViewBinder<T extends FlowTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is required, and a missing one fails binding with a message naming the quoted field.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.btnMoreTabs, "field 'btnMoreTabs' and method 'showMoreTabs'");
    target.btnMoreTabs = finder.castView(view, R.id.btnMoreTabs, "field 'btnMoreTabs'");
    // Rapid repeat taps are suppressed, so one tap advances the pager by at most one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.showMoreTabs();
      }
    });
    view = finder.findRequiredView(source, R.id.pnlTabs, "field 'pnlTabs'");
    target.pnlTabs = finder.castView(view, R.id.pnlTabs, "field 'pnlTabs'");
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.tabs = null;
    target.btnMoreTabs = null;
    target.pnlTabs = null;
  }
}
