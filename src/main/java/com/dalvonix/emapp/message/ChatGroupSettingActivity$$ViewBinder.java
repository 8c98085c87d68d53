/*
 * Finds the group-setting screen's four views by id inside source and stores them in the
 * activity's fields. findRequiredView fails, naming the field, when a view is missing from the
 * layout. unbind clears the same four fields so the activity no longer holds the views.
 */
package com.dalvonix.emapp.message;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class ChatGroupSettingActivity$$ViewBinder<T extends ChatGroupSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.etGroupName, "field 'etGroupName'");
    target.etGroupName = finder.castView(view, R.id.etGroupName, "field 'etGroupName'");
    view = (View) finder.findRequiredView(source, R.id.groupMembers, "field 'groupMembers'");
    target.groupMembers = finder.castView(view, R.id.groupMembers, "field 'groupMembers'");
  }

  /**
   * Clears exactly the fields that bind set; any new field added to bind also needs clearing here.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.etGroupName = null;
    target.groupMembers = null;
  }
}
