/*
 * ButterKnife binder for GroupCallActivity. bind looks up each annotated view in the source by id,
 * casts it into the matching activity field, and attaches the two click listeners. unbind sets the
 * fields back to null. ButterKnife.bind(this) in onCreate is what runs bind, so every field below
 * is set before onCreate reads any of them.
 */
package com.dalvonix.emapp.message.groupcall;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;
import com.skyfishjy.library.RippleBackground;

public class GroupCallActivity$$ViewBinder<T extends GroupCallActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view here is required. findRequiredView throws when an id is missing from the layout, so
   * the layout must contain all sixteen ids. The description string is used in that error message.
   * It names the field, and also the method where a click is bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    // castView casts the found view to the type of the receiving field. A view of another class in
    // the layout makes binding fail at this point rather than later.
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.imgUser, "field 'imgUser'");
    target.imgUser = finder.castView(view, R.id.imgUser, "field 'imgUser'");
    view = finder.findRequiredView(source, R.id.txtSendUser, "field 'txtSendUser'");
    target.txtSendUser = finder.castView(view, R.id.txtSendUser, "field 'txtSendUser'");
    view = finder.findRequiredView(source, R.id.pnlFirstUserName, "field 'pnlFirstUserName'");
    target.pnlFirstUserName = finder.castView(view, R.id.pnlFirstUserName, "field 'pnlFirstUserName'");
    view = finder.findRequiredView(source, R.id.mic_image, "field 'micImage'");
    target.micImage = finder.castView(view, R.id.mic_image, "field 'micImage'");
    view = finder.findRequiredView(source, R.id.view_talk, "field 'viewTalk'");
    target.viewTalk = finder.castView(view, R.id.view_talk, "field 'viewTalk'");
    // btnCloseTalk is both stored as a field and wired to a method, which is why its description
    // names closeTalk as well.
    view = finder.findRequiredView(source, R.id.btnCloseTalk, "field 'btnCloseTalk' and method 'closeTalk'");
    target.btnCloseTalk = finder.castView(view, R.id.btnCloseTalk, "field 'btnCloseTalk'");
    // The listener is put on the view found above. The debouncing listener drops a second click
    // that arrives before the first has been handled, so a double tap does not run closeTalk
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeTalk();
      }
    });
    view = finder.findRequiredView(source, R.id.pnlCloseTalk, "field 'pnlCloseTalk'");
    target.pnlCloseTalk = finder.castView(view, R.id.pnlCloseTalk, "field 'pnlCloseTalk'");
    view = finder.findRequiredView(source, R.id.content_group_call, "field 'contentGroupCall'");
    target.contentGroupCall = finder.castView(view, R.id.content_group_call, "field 'contentGroupCall'");
    view = finder.findRequiredView(source, R.id.groupMembers, "field 'groupMembers'");
    target.groupMembers = finder.castView(view, R.id.groupMembers, "field 'groupMembers'");
    view = finder.findRequiredView(source, R.id.pnlTalking, "field 'pnlTalking'");
    target.pnlTalking = finder.castView(view, R.id.pnlTalking, "field 'pnlTalking'");
    view = finder.findRequiredView(source, R.id.recording_hint, "field 'recordingHint'");
    target.recordingHint = finder.castView(view, R.id.recording_hint, "field 'recordingHint'");
    view = finder.findRequiredView(source, R.id.txtChangeGroupName, "field 'txtChangeGroupName' and method 'changeGroupName'");
    target.txtChangeGroupName = finder.castView(view, R.id.txtChangeGroupName, "field 'txtChangeGroupName'");
    // Same pattern for the rename label: a click calls changeGroupName, which itself checks
    // whether this user is the creator.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeGroupName();
      }
    });
    view = finder.findRequiredView(source, R.id.mic_image_notalk, "field 'micImageNotalk'");
    target.micImageNotalk = finder.castView(view, R.id.mic_image_notalk, "field 'micImageNotalk'");
    view = finder.findRequiredView(source, R.id.pnlNoTalking, "field 'pnlNoTalking'");
    target.pnlNoTalking = finder.castView(view, R.id.pnlNoTalking, "field 'pnlNoTalking'");
  }

  /**
   * Clears only the fields. The click listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.imgUser = null;
    target.txtSendUser = null;
    target.pnlFirstUserName = null;
    target.micImage = null;
    target.viewTalk = null;
    target.btnCloseTalk = null;
    target.pnlCloseTalk = null;
    target.contentGroupCall = null;
    target.groupMembers = null;
    target.pnlTalking = null;
    target.recordingHint = null;
    target.txtChangeGroupName = null;
    target.micImageNotalk = null;
    target.pnlNoTalking = null;
  }
}
