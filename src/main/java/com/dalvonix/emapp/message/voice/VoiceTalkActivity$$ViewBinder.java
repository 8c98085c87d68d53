/*
 * Connects VoiceTalkActivity to its layout. bind looks up each of fifteen views by resource id,
 * casts it to the type of the matching field and stores it there, and attaches click handlers to
 * five buttons. btnShutdown and btnCloseTalk both call shutdown. unbind clears the same fifteen
 * fields in the same order. Each description string names the field, and the method where there is
 * one, and becomes the message of the error raised when a view is missing or has the wrong type.
 */
package com.dalvonix.emapp.message.voice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

/**
 * The binder sits in the same package as VoiceTalkActivity, which lets it write the activity's
 * package-private fields; making those fields private would break these assignments.
 */
public class VoiceTalkActivity$$ViewBinder<T extends com.dalvonix.emapp.message.voice.VoiceTalkActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how source is searched, so the same body serves whatever source
   * ButterKnife.bind passes in.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so every id listed here must exist in the
    // layout the target uses.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.txtSendUser, "field 'txtSendUser'");
    target.txtSendUser = finder.castView(view, R.id.txtSendUser, "field 'txtSendUser'");
    view = finder.findRequiredView(source, R.id.pnlFirstUserName, "field 'pnlFirstUserName'");
    target.pnlFirstUserName = finder.castView(view, R.id.pnlFirstUserName, "field 'pnlFirstUserName'");
    view = finder.findRequiredView(source, R.id.groupMembers, "field 'groupMembers'");
    target.groupMembers = finder.castView(view, R.id.groupMembers, "field 'groupMembers'");
    // The local view and the cast field are the same object, so the listener set below lands on
    // the button stored in btnCancelCalling.
    view = finder.findRequiredView(source, R.id.btnCancelCalling, "field 'btnCancelCalling' and method 'cancelCalling'");
    target.btnCancelCalling = finder.castView(view, R.id.btnCancelCalling, "field 'btnCancelCalling'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap does not call cancelCalling twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelCalling();
      }
    });
    view = finder.findRequiredView(source, R.id.pnlCalling, "field 'pnlCalling'");
    target.pnlCalling = finder.castView(view, R.id.pnlCalling, "field 'pnlCalling'");
    view = finder.findRequiredView(source, R.id.btnStart, "field 'btnStart' and method 'startTalk'");
    target.btnStart = finder.castView(view, R.id.btnStart, "field 'btnStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startTalk();
      }
    });
    view = finder.findRequiredView(source, R.id.btnShutdown, "field 'btnShutdown' and method 'shutdown'");
    target.btnShutdown = finder.castView(view, R.id.btnShutdown, "field 'btnShutdown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shutdown();
      }
    });
    view = finder.findRequiredView(source, R.id.pnlIncoming, "field 'pnlIncoming'");
    target.pnlIncoming = finder.castView(view, R.id.pnlIncoming, "field 'pnlIncoming'");
    // btnCloseTalk is wired to the same shutdown method as btnShutdown, so both buttons end the
    // call in the same way.
    view = finder.findRequiredView(source, R.id.btnCloseTalk, "field 'btnCloseTalk' and method 'shutdown'");
    target.btnCloseTalk = finder.castView(view, R.id.btnCloseTalk, "field 'btnCloseTalk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shutdown();
      }
    });
    view = finder.findRequiredView(source, R.id.pnlCloseTalking, "field 'pnlCloseTalking'");
    target.pnlCloseTalking = finder.castView(view, R.id.pnlCloseTalking, "field 'pnlCloseTalking'");
    view = finder.findRequiredView(source, R.id.content_voice_talk, "field 'contentVoiceTalk'");
    target.contentVoiceTalk = finder.castView(view, R.id.content_voice_talk, "field 'contentVoiceTalk'");
    view = finder.findRequiredView(source, R.id.btnQuiteTalk, "field 'btnQuiteTalk' and method 'quiteTalk'");
    target.btnQuiteTalk = finder.castView(view, R.id.btnQuiteTalk, "field 'btnQuiteTalk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.quiteTalk();
      }
    });
    view = finder.findRequiredView(source, R.id.imgUser, "field 'imgUser'");
    target.imgUser = finder.castView(view, R.id.imgUser, "field 'imgUser'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views and still hold
   * a reference to target.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.txtSendUser = null;
    target.pnlFirstUserName = null;
    target.groupMembers = null;
    target.btnCancelCalling = null;
    target.pnlCalling = null;
    target.btnStart = null;
    target.btnShutdown = null;
    target.pnlIncoming = null;
    target.btnCloseTalk = null;
    target.pnlCloseTalking = null;
    target.contentVoiceTalk = null;
    target.btnQuiteTalk = null;
    target.imgUser = null;
  }
}
