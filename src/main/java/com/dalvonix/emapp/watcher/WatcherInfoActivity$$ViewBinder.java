/*
 * Binds each view field of WatcherInfoActivity to the view with the matching resource id, and
 * clears those fields again. bind looks up every id through the ButterKnife finder in the given
 * source, casts the view to the field's declared type and assigns it straight into the target's
 * package-private fields, which is why this class shares the activity's package. unbind sets the
 * same fields back to null. A field that is added to one method but not the other is either never
 * assigned or never cleared.
 */
package com.dalvonix.emapp.watcher;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

/**
 * Generic over T so that the same binder serves WatcherInfoActivity and any subclass of it.
 * ButterKnife.bind(this) in the activity is what reaches bind.
 */
public class WatcherInfoActivity$$ViewBinder<T extends WatcherInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Binding stops at the first id that is absent, because findRequiredView throws and its message
   * names the field from the description string. Every id listed here must therefore exist in the
   * inflated layout. castView throws if the view it finds is not of the field's type, for example
   * an ImageView id bound to a Button field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; it only carries the found view from findRequiredView to castView.
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edtSearch, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edtSearch, "field 'edtSearch'");
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch'");
    target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
    view = finder.findRequiredView(source, R.id.layHeader, "field 'layHeader'");
    target.layHeader = finder.castView(view, R.id.layHeader, "field 'layHeader'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.txtOrgName, "field 'txtOrgName'");
    target.txtOrgName = finder.castView(view, R.id.txtOrgName, "field 'txtOrgName'");
    view = finder.findRequiredView(source, R.id.txtDutyDate, "field 'txtDutyDate'");
    target.txtDutyDate = finder.castView(view, R.id.txtDutyDate, "field 'txtDutyDate'");
    view = finder.findRequiredView(source, R.id.txtLeaderName, "field 'txtLeaderName'");
    target.txtLeaderName = finder.castView(view, R.id.txtLeaderName, "field 'txtLeaderName'");
    view = finder.findRequiredView(source, R.id.txtDutyType, "field 'txtDutyType'");
    target.txtDutyType = finder.castView(view, R.id.txtDutyType, "field 'txtDutyType'");
    view = finder.findRequiredView(source, R.id.txtDutyPhone, "field 'txtDutyPhone'");
    target.txtDutyPhone = finder.castView(view, R.id.txtDutyPhone, "field 'txtDutyPhone'");
    view = finder.findRequiredView(source, R.id.txtFax, "field 'txtFax'");
    target.txtFax = finder.castView(view, R.id.txtFax, "field 'txtFax'");
    // The id main_content differs from the field name, so the description string uses mainContent,
    // which is the name an error message would show.
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.btnCallLeaderOfficePhone, "field 'btnCallLeaderOfficePhone'");
    target.btnCallLeaderOfficePhone = finder.castView(view, R.id.btnCallLeaderOfficePhone, "field 'btnCallLeaderOfficePhone'");
    view = finder.findRequiredView(source, R.id.txtSecondLeaderName, "field 'txtSecondLeaderName'");
    target.txtSecondLeaderName = finder.castView(view, R.id.txtSecondLeaderName, "field 'txtSecondLeaderName'");
    view = finder.findRequiredView(source, R.id.btnCallSecondLeaderOfficePhone, "field 'btnCallSecondLeaderOfficePhone'");
    target.btnCallSecondLeaderOfficePhone = finder.castView(view, R.id.btnCallSecondLeaderOfficePhone, "field 'btnCallSecondLeaderOfficePhone'");
    view = finder.findRequiredView(source, R.id.llLeaderName, "field 'llLeaderName'");
    target.llLeaderName = finder.castView(view, R.id.llLeaderName, "field 'llLeaderName'");
    view = finder.findRequiredView(source, R.id.llSecondLeaderName, "field 'llSecondLeaderName'");
    target.llSecondLeaderName = finder.castView(view, R.id.llSecondLeaderName, "field 'llSecondLeaderName'");
    view = finder.findRequiredView(source, R.id.txtWatchers1, "field 'txtWatchers1'");
    target.txtWatchers1 = finder.castView(view, R.id.txtWatchers1, "field 'txtWatchers1'");
    view = finder.findRequiredView(source, R.id.llWatchers1, "field 'llWatchers1'");
    target.llWatchers1 = finder.castView(view, R.id.llWatchers1, "field 'llWatchers1'");
    view = finder.findRequiredView(source, R.id.txtWatchers2, "field 'txtWatchers2'");
    target.txtWatchers2 = finder.castView(view, R.id.txtWatchers2, "field 'txtWatchers2'");
    view = finder.findRequiredView(source, R.id.llWatchers2, "field 'llWatchers2'");
    target.llWatchers2 = finder.castView(view, R.id.llWatchers2, "field 'llWatchers2'");
    view = finder.findRequiredView(source, R.id.txtWatchers3, "field 'txtWatchers3'");
    target.txtWatchers3 = finder.castView(view, R.id.txtWatchers3, "field 'txtWatchers3'");
    view = finder.findRequiredView(source, R.id.llWatchers3, "field 'llWatchers3'");
    target.llWatchers3 = finder.castView(view, R.id.llWatchers3, "field 'llWatchers3'");
    view = finder.findRequiredView(source, R.id.btnCallWatchers1, "field 'btnCallWatchers1'");
    target.btnCallWatchers1 = finder.castView(view, R.id.btnCallWatchers1, "field 'btnCallWatchers1'");
    view = finder.findRequiredView(source, R.id.btnCallWatchers2, "field 'btnCallWatchers2'");
    target.btnCallWatchers2 = finder.castView(view, R.id.btnCallWatchers2, "field 'btnCallWatchers2'");
    view = finder.findRequiredView(source, R.id.btnCallWatchers3, "field 'btnCallWatchers3'");
    target.btnCallWatchers3 = finder.castView(view, R.id.btnCallWatchers3, "field 'btnCallWatchers3'");
  }

  /**
   * Only drops the activity's references so that the views can be collected. The views themselves,
   * their listeners and their state are left untouched. After this call, any access to these
   * fields from the activity throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.layHeader = null;
    target.appbar = null;
    target.txtOrgName = null;
    target.txtDutyDate = null;
    target.txtLeaderName = null;
    target.txtDutyType = null;
    target.txtDutyPhone = null;
    target.txtFax = null;
    target.mainContent = null;
    target.btnCallLeaderOfficePhone = null;
    target.txtSecondLeaderName = null;
    target.btnCallSecondLeaderOfficePhone = null;
    target.llLeaderName = null;
    target.llSecondLeaderName = null;
    target.txtWatchers1 = null;
    target.llWatchers1 = null;
    target.txtWatchers2 = null;
    target.llWatchers2 = null;
    target.txtWatchers3 = null;
    target.llWatchers3 = null;
    target.btnCallWatchers1 = null;
    target.btnCallWatchers2 = null;
    target.btnCallWatchers3 = null;
  }
}
