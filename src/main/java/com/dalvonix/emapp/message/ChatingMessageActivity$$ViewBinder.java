/*
 * Connects the chat screen's layout to fields of ChatingMessageActivity (or a subclass) and sends
 * nine button and icon clicks to its methods, under ButterKnife's ViewBinder contract. bind looks
 * up each id in source through the Finder, casts the view to the field's type and stores it. Ids
 * that also carry a handler get a DebouncingOnClickListener that calls the matching target method.
 * unbind clears the same 29 fields. bind needs the inflated layout holding these ids, and unbind
 * comes after it.
 */
package com.dalvonix.emapp.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

/**
 * The type bound T lets one binder serve ChatingMessageActivity and any subclass, since every
 * field and method it touches is reached through target.
 */
public class ChatingMessageActivity$$ViewBinder<T extends ChatingMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source and puts the quoted description into
   * the error, so the layout must contain every id listed here. castView throws when the found
   * view is not the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener below captures target, not view, so
    // reassigning view later does not change which method a click reaches.
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.lvView, "field 'lvView'");
    target.lvView = finder.castView(view, R.id.lvView, "field 'lvView'");
    view = finder.findRequiredView(source, R.id.svContent, "field 'svContent'");
    target.svContent = finder.castView(view, R.id.svContent, "field 'svContent'");
    view = finder.findRequiredView(source, R.id.mic_image, "field 'micImage'");
    target.micImage = finder.castView(view, R.id.mic_image, "field 'micImage'");
    view = finder.findRequiredView(source, R.id.recording_hint, "field 'recordingHint'");
    target.recordingHint = finder.castView(view, R.id.recording_hint, "field 'recordingHint'");
    view = finder.findRequiredView(source, R.id.view_talk, "field 'viewTalk'");
    target.viewTalk = finder.castView(view, R.id.view_talk, "field 'viewTalk'");
    // The description names both the field and the handler, so a missing btn_set_mode_voice is
    // reported against both at once.
    view = finder.findRequiredView(source, R.id.btn_set_mode_voice, "field 'btnSetModeVoice' and method 'setModeVoice'");
    target.btnSetModeVoice = finder.castView(view, R.id.btn_set_mode_voice, "field 'btnSetModeVoice'");
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on the
    // main thread, so a quick double tap calls setModeVoice once; the same holds for every handler
    // in this method.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view p0 is ignored; the handler knows its button from which listener
          // fired.
          target.setModeVoice();
        }
      });
    // This is the partner of the voice button above; each of the two buttons calls its own mode
    // method, and the binder sets no visibility on either.
    view = finder.findRequiredView(source, R.id.btn_set_mode_keyboard, "field 'btnSetModeKeyboard' and method 'setModeKeyboard'");
    target.btnSetModeKeyboard = finder.castView(view, R.id.btn_set_mode_keyboard, "field 'btnSetModeKeyboard'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.setModeKeyboard();
        }
      });
    // The press-to-speak button gets a field but no click handler here, so any press behaviour for
    // it is attached somewhere other than this binder.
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
    // btnMore calls showMore; the panels listed further down are found here but opened by the
    // activity's own methods.
    view = finder.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'showMore'");
    target.btnMore = finder.castView(view, R.id.btn_more, "field 'btnMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showMore();
        }
      });
    // The send button calls doSend; with debouncing, a double tap does not send the typed text
    // twice through this listener.
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'doSend'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doSend();
        }
      });
    view = finder.findRequiredView(source, R.id.sendMsgLayout, "field 'sendMsgLayout'");
    target.sendMsgLayout = finder.castView(view, R.id.sendMsgLayout, "field 'sendMsgLayout'");
    // Each selector icon from here down is paired with a view or panel bound right after it: photo
    // with view_photo, camera with view_camera, video with pnlVideo, voice with view_voice,
    // panorama with pnl_photositch.
    view = finder.findRequiredView(source, R.id.imgSelPhoto, "field 'imgSelPhoto' and method 'openSelPhoto'");
    target.imgSelPhoto = finder.castView(view, R.id.imgSelPhoto, "field 'imgSelPhoto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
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
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openCamera();
        }
      });
    view = finder.findRequiredView(source, R.id.view_camera, "field 'viewCamera'");
    target.viewCamera = finder.castView(view, R.id.view_camera, "field 'viewCamera'");
    view = finder.findRequiredView(source, R.id.imgSelVideo, "field 'imgSelVideo' and method 'showVideoMenu'");
    target.imgSelVideo = finder.castView(view, R.id.imgSelVideo, "field 'imgSelVideo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showVideoMenu();
        }
      });
    view = finder.findRequiredView(source, R.id.pnlVideo, "field 'pnlVideo'");
    target.pnlVideo = finder.castView(view, R.id.pnlVideo, "field 'pnlVideo'");
    view = finder.findRequiredView(source, R.id.imgSelVoice, "field 'imgSelVoice' and method 'openVoiceTalk'");
    target.imgSelVoice = finder.castView(view, R.id.imgSelVoice, "field 'imgSelVoice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openVoiceTalk();
        }
      });
    view = finder.findRequiredView(source, R.id.view_voice, "field 'viewVoice'");
    target.viewVoice = finder.castView(view, R.id.view_voice, "field 'viewVoice'");
    view = finder.findRequiredView(source, R.id.imgPhotoSitch, "field 'imgPhotoSitch' and method 'showPhotoPano'");
    target.imgPhotoSitch = finder.castView(view, R.id.imgPhotoSitch, "field 'imgPhotoSitch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showPhotoPano();
        }
      });
    view = finder.findRequiredView(source, R.id.pnl_photositch, "field 'pnlPhotositch'");
    target.pnlPhotositch = finder.castView(view, R.id.pnl_photositch, "field 'pnlPhotositch'");
    view = finder.findRequiredView(source, R.id.custom_botton, "field 'customBotton'");
    target.customBotton = finder.castView(view, R.id.custom_botton, "field 'customBotton'");
    // panelRoot is bound last and, like the other fields, receives whatever type the activity
    // declares for it, checked by castView.
    view = finder.findRequiredView(source, R.id.panel_root, "field 'panelRoot'");
    target.panelRoot = finder.castView(view, R.id.panel_root, "field 'panelRoot'");
  }

  /**
   * Only field references are cleared; the click listeners set in bind stay on the views. After
   * this call the activity's view fields are null, so its code must not touch them.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.lvView = null;
    target.svContent = null;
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
    target.imgPhotoSitch = null;
    target.pnlPhotositch = null;
    target.customBotton = null;
    target.panelRoot = null;
  }
}
