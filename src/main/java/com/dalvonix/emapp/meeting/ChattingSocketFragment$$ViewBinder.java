/*
 * Wires the chat fragment's inflated layout into its fields. bind looks up each view by id in
 * source, casts it to the field's type and stores it on the target. For five of those views it
 * also installs a click listener that forwards to a handler method on the target. unbind later
 * clears every field that bind set. So bind must run once per inflated layout before any field is
 * read, and the ids, field types and handler names here must match the fragment's declarations and
 * its layout.
 */
package com.dalvonix.emapp.meeting;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.dalvonix.empapp.R;

public class ChattingSocketFragment$$ViewBinder<T extends ChattingSocketFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: when an id is absent from source, binding stops at that view with an
   * error quoting its description string, and fields assigned before it stay set. The order of the
   * lookups decides which missing view is reported first.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvView, "field 'lvView'");
    target.lvView = finder.castView(view, R.id.lvView, "field 'lvView'");
    view = finder.findRequiredView(source, R.id.mic_image, "field 'micImage'");
    target.micImage = finder.castView(view, R.id.mic_image, "field 'micImage'");
    view = finder.findRequiredView(source, R.id.recording_hint, "field 'recordingHint'");
    target.recordingHint = finder.castView(view, R.id.recording_hint, "field 'recordingHint'");
    view = finder.findRequiredView(source, R.id.view_talk, "field 'viewTalk'");
    target.viewTalk = finder.castView(view, R.id.view_talk, "field 'viewTalk'");
    view = finder.findRequiredView(source, R.id.btn_set_mode_voice, "field 'btnSetModeVoice'");
    target.btnSetModeVoice = finder.castView(view, R.id.btn_set_mode_voice, "field 'btnSetModeVoice'");
    view = finder.findRequiredView(source, R.id.btn_set_mode_keyboard, "field 'btnSetModeKeyboard'");
    target.btnSetModeKeyboard = finder.castView(view, R.id.btn_set_mode_keyboard, "field 'btnSetModeKeyboard'");
    view = finder.findRequiredView(source, R.id.btn_press_to_speak, "field 'btnPressToSpeak'");
    target.btnPressToSpeak = finder.castView(view, R.id.btn_press_to_speak, "field 'btnPressToSpeak'");
    view = finder.findRequiredView(source, R.id.et_sendmessage, "field 'etSendmessage'");
    target.etSendmessage = finder.castView(view, R.id.et_sendmessage, "field 'etSendmessage'");
    view = finder.findRequiredView(source, R.id.iv_emoticons_normal, "field 'ivEmoticonsNormal'");
    target.ivEmoticonsNormal = finder.castView(view, R.id.iv_emoticons_normal, "field 'ivEmoticonsNormal'");
    view = finder.findRequiredView(source, R.id.iv_emoticons_checked, "field 'ivEmoticonsChecked'");
    target.ivEmoticonsChecked = finder.castView(view, R.id.iv_emoticons_checked, "field 'ivEmoticonsChecked'");
    view = finder.findRequiredView(source, R.id.edittext_layout, "field 'edittextLayout'");
    target.edittextLayout = finder.castView(view, R.id.edittext_layout, "field 'edittextLayout'");
    view = finder.findRequiredView(source, R.id.btn_more, "field 'btnMore'");
    target.btnMore = finder.castView(view, R.id.btn_more, "field 'btnMore'");
    // The description names both the field and the handler because this one view serves both; the
    // same text appears in the error if the view is missing.
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'doSend'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
    // The debouncing listener ignores any further click, on this or another debounced view, until
    // the re-enable step it posts to the main thread has run, so two taps in quick succession call
    // doSend once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // target is final so the anonymous listener can capture it; unbind clears the fields but
        // leaves this listener attached to the view.
        target.doSend();
      }
    });
    view = finder.findRequiredView(source, R.id.sendMsgLayout, "field 'sendMsgLayout'");
    target.sendMsgLayout = finder.castView(view, R.id.sendMsgLayout, "field 'sendMsgLayout'");
    view = finder.findRequiredView(source, R.id.imgSelPhoto, "field 'imgSelPhoto' and method 'openSelPhoto'");
    target.imgSelPhoto = finder.castView(view, R.id.imgSelPhoto, "field 'imgSelPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openSelPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.view_photo, "field 'viewPhoto'");
    target.viewPhoto = finder.castView(view, R.id.view_photo, "field 'viewPhoto'");
    view = finder.findRequiredView(source, R.id.imgSelCamera, "field 'imgSelCamera' and method 'openCamera'");
    target.imgSelCamera = finder.castView(view, R.id.imgSelCamera, "field 'imgSelCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openCamera();
      }
    });
    view = finder.findRequiredView(source, R.id.view_camera, "field 'viewCamera'");
    target.viewCamera = finder.castView(view, R.id.view_camera, "field 'viewCamera'");
    view = finder.findRequiredView(source, R.id.imgSelVideo, "field 'imgSelVideo' and method 'openSelFile'");
    target.imgSelVideo = finder.castView(view, R.id.imgSelVideo, "field 'imgSelVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openSelFile();
      }
    });
    view = finder.findRequiredView(source, R.id.pnlVideo, "field 'pnlVideo'");
    target.pnlVideo = finder.castView(view, R.id.pnlVideo, "field 'pnlVideo'");
    view = finder.findRequiredView(source, R.id.imgSelVoice, "field 'imgSelVoice' and method 'openExpertOpinion'");
    target.imgSelVoice = finder.castView(view, R.id.imgSelVoice, "field 'imgSelVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openExpertOpinion();
      }
    });
    view = finder.findRequiredView(source, R.id.view_voice, "field 'viewVoice'");
    target.viewVoice = finder.castView(view, R.id.view_voice, "field 'viewVoice'");
    view = finder.findRequiredView(source, R.id.custom_botton, "field 'customBotton'");
    target.customBotton = finder.castView(view, R.id.custom_botton, "field 'customBotton'");
    view = finder.findRequiredView(source, R.id.panel_root, "field 'panelRoot'");
    target.panelRoot = finder.castView(view, R.id.panel_root, "field 'panelRoot'");
    view = finder.findRequiredView(source, R.id.chatWebView, "field 'chatWebView'");
    target.chatWebView = finder.castView(view, R.id.chatWebView, "field 'chatWebView'");
  }

  /**
   * Sets each field bound above back to null so the fragment keeps no view references once its
   * views are gone; any read of these fields after this call yields null.
   */
  @Override public void unbind(T target) {
    target.lvView = null;
    target.micImage = null;
    target.recordingHint = null;
    target.viewTalk = null;
    target.btnSetModeVoice = null;
    target.btnSetModeKeyboard = null;
    target.btnPressToSpeak = null;
    target.etSendmessage = null;
    target.ivEmoticonsNormal = null;
    target.ivEmoticonsChecked = null;
    target.edittextLayout = null;
    target.btnMore = null;
    target.btnSend = null;
    target.sendMsgLayout = null;
    target.imgSelPhoto = null;
    target.viewPhoto = null;
    target.imgSelCamera = null;
    target.viewCamera = null;
    target.imgSelVideo = null;
    target.pnlVideo = null;
    target.imgSelVoice = null;
    target.viewVoice = null;
    target.customBotton = null;
    target.panelRoot = null;
    target.chatWebView = null;
  }
}
