/*
 * Fills the @Bind view fields of a WatchInfoYjbActivity from a view source, and clears them again.
 * bind looks up each of 24 ids through the ButterKnife Finder. For each one it checks that the
 * view exists, casts it to the field's declared type and stores it on the target. unbind sets the
 * same 24 fields back to null. The two methods must stay in step: a field added to the activity
 * with @Bind needs a lookup pair here and a matching null assignment in unbind.
 */
package com.dalvonix.emapp.watcher;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

/**
 * Because T is bounded by WatchInfoYjbActivity, a subclass of the activity can reuse this binder.
 * Every write goes to fields declared on that class.
 */
public class WatchInfoYjbActivity$$ViewBinder<T extends WatchInfoYjbActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is what the Finder searches. For ButterKnife.bind(activity) it is the activity
     * itself, so its content view must already be set. The quoted strings are used only to name
     * the failing field in error messages.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, and the exception stops
        // binding at that pair. For example, a layout without txtFax would leave txtFax and every
        // field after it unset, while the earlier ones stay assigned.
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        // castView takes its return type from the field being assigned, so tvTitle receives a
        // TextView. A view of another class under this id fails the cast and reports the same
        // field description.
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
        view = finder.findRequiredView(source, R.id.txtListenDutyName, "field 'txtListenDutyName'");
        target.txtListenDutyName = finder.castView(view, R.id.txtListenDutyName, "field 'txtListenDutyName'");
        view = finder.findRequiredView(source, R.id.txtHeadWatcherName, "field 'txtHeadWatcherName'");
        target.txtHeadWatcherName = finder.castView(view, R.id.txtHeadWatcherName, "field 'txtHeadWatcherName'");
        view = finder.findRequiredView(source, R.id.txtSecondWatcherName, "field 'txtSecondWatcherName'");
        target.txtSecondWatcherName = finder.castView(view, R.id.txtSecondWatcherName, "field 'txtSecondWatcherName'");
        view = finder.findRequiredView(source, R.id.txtDutyType, "field 'txtDutyType'");
        target.txtDutyType = finder.castView(view, R.id.txtDutyType, "field 'txtDutyType'");
        view = finder.findRequiredView(source, R.id.txtDutyPhone, "field 'txtDutyPhone'");
        target.txtDutyPhone = finder.castView(view, R.id.txtDutyPhone, "field 'txtDutyPhone'");
        view = finder.findRequiredView(source, R.id.txtFax, "field 'txtFax'");
        target.txtFax = finder.castView(view, R.id.txtFax, "field 'txtFax'");
        // Here the id is main_content while the field is mainContent. The description names the
        // field, so an error at this pair mentions mainContent rather than the id.
        view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
        target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
        // The call buttons are bound as ImageView to match the activity's field types. A layout
        // widget that is not an ImageView under these ids makes castView fail.
        view = finder.findRequiredView(source, R.id.btnCallLeaderOfficePhone, "field 'btnCallLeaderOfficePhone'");
        target.btnCallLeaderOfficePhone = finder.castView(view, R.id.btnCallLeaderOfficePhone, "field 'btnCallLeaderOfficePhone'");
        view = finder.findRequiredView(source, R.id.btnCallListenDutyPhone, "field 'btnCallListenDutyPhone'");
        target.btnCallListenDutyPhone = finder.castView(view, R.id.btnCallListenDutyPhone, "field 'btnCallListenDutyPhone'");
        view = finder.findRequiredView(source, R.id.btnCallHeadWatcherPhone, "field 'btnCallHeadWatcherPhone'");
        target.btnCallHeadWatcherPhone = finder.castView(view, R.id.btnCallHeadWatcherPhone, "field 'btnCallHeadWatcherPhone'");
        view = finder.findRequiredView(source, R.id.btnCallSecondWatcherPhone, "field 'btnCallSecondWatcherPhone'");
        target.btnCallSecondWatcherPhone = finder.castView(view, R.id.btnCallSecondWatcherPhone, "field 'btnCallSecondWatcherPhone'");
        // The fest views are bound last but are required like the rest. The click listeners set in
        // onCreate call setOnClickListener on these fields, so they must be non-null by then.
        view = finder.findRequiredView(source, R.id.txtfestLeaderName, "field 'txtfestLeaderName'");
        target.txtfestLeaderName = finder.castView(view, R.id.txtfestLeaderName, "field 'txtfestLeaderName'");
        view = finder.findRequiredView(source, R.id.btnfestLeaderOfficePhone, "field 'btnfestLeaderOfficePhone'");
        target.btnfestLeaderOfficePhone = finder.castView(view, R.id.btnfestLeaderOfficePhone, "field 'btnfestLeaderOfficePhone'");
        view = finder.findRequiredView(source, R.id.txtfestSecretaryName, "field 'txtfestSecretaryName'");
        target.txtfestSecretaryName = finder.castView(view, R.id.txtfestSecretaryName, "field 'txtfestSecretaryName'");
        view = finder.findRequiredView(source, R.id.btnfestSecretaryOfficePhone, "field 'btnfestSecretaryOfficePhone'");
        target.btnfestSecretaryOfficePhone = finder.castView(view, R.id.btnfestSecretaryOfficePhone, "field 'btnfestSecretaryOfficePhone'");
    }

    /**
     * Drops the 24 view references so the target no longer holds them after unbinding. Any later
     * use of these fields from the activity sees null.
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
        target.txtListenDutyName = null;
        target.txtHeadWatcherName = null;
        target.txtSecondWatcherName = null;
        target.txtDutyType = null;
        target.txtDutyPhone = null;
        target.txtFax = null;
        target.mainContent = null;
        target.btnCallLeaderOfficePhone = null;
        target.btnCallListenDutyPhone = null;
        target.btnCallHeadWatcherPhone = null;
        target.btnCallSecondWatcherPhone = null;
        target.txtfestLeaderName = null;
        target.btnfestLeaderOfficePhone = null;
        target.txtfestSecretaryName = null;
        target.btnfestSecretaryOfficePhone = null;
    }
}
