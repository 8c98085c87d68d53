/*
 * Connects the meeting screen's layout views to fields of a VMeetingActivity and sends clicks on
 * nine of those views to its handler methods. ButterKnife calls bind with a Finder that looks up
 * each view in source by resource id and then casts it into the matching target field. For the
 * clickable views it also attaches a debouncing listener that forwards to the target method of the
 * same binding. unbind nulls the same fields, so bind must run after the layout exists, because
 * every lookup here is required.
 */
package com.dalvonix.emapp.meeting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

/**
 * Typed on T so a subclass of VMeetingActivity can reuse this binder; every field and handler it
 * touches must be reachable from this package.
 */
public class VMeetingActivity$$ViewBinder<T extends VMeetingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Steps run top to bottom, and the first missing id or mismatched view type throws from finder.
   * Fields assigned before that point stay set and later ones stay unset. The quoted description
   * strings only feed those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; for clickable views it must still hold the view just found when
    // setOnClickListener runs, which is why each listener follows the castView of the same id.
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
    // The layout id surface_1 feeds the field surface1; the message names the field, not the id,
    // so a failure report points at the Java side.
    view = finder.findRequiredView(source, R.id.surface_1, "field 'surface1'");
    target.surface1 = finder.castView(view, R.id.surface_1, "field 'surface1'");
    view = finder.findRequiredView(source, R.id.imgMeetWait, "field 'imgMeetWait'");
    target.imgMeetWait = finder.castView(view, R.id.imgMeetWait, "field 'imgMeetWait'");
    view = finder.findRequiredView(source, R.id.surface_2, "field 'surface2'");
    target.surface2 = finder.castView(view, R.id.surface_2, "field 'surface2'");
    view = finder.findRequiredView(source, R.id.lvView, "field 'lvView'");
    target.lvView = finder.castView(view, R.id.lvView, "field 'lvView'");
    view = finder.findRequiredView(source, R.id.mic_image, "field 'micImage'");
    target.micImage = finder.castView(view, R.id.mic_image, "field 'micImage'");
    view = finder.findRequiredView(source, R.id.recording_hint, "field 'recordingHint'");
    target.recordingHint = finder.castView(view, R.id.recording_hint, "field 'recordingHint'");
    view = finder.findRequiredView(source, R.id.view_talk, "field 'viewTalk'");
    target.viewTalk = finder.castView(view, R.id.view_talk, "field 'viewTalk'");
    // The description names both the field and the click method, so a missing view is reported
    // against both bindings at once.
    view = finder.findRequiredView(source, R.id.btn_set_mode_voice, "field 'btnSetModeVoice' and method 'setModeVoice'");
    target.btnSetModeVoice = finder.castView(view, R.id.btn_set_mode_voice, "field 'btnSetModeVoice'");
    // The listener captures target, which is why the parameter is final. DebouncingOnClickListener
    // drops a click that arrives before it re-enables itself on a posted message, so a quick
    // double tap calls setModeVoice only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setModeVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_set_mode_keyboard, "field 'btnSetModeKeyboard' and method 'setModeKeyboard'");
    target.btnSetModeKeyboard = finder.castView(view, R.id.btn_set_mode_keyboard, "field 'btnSetModeKeyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setModeKeyboard();
      }
    });
    // Bound as a field only; this binder attaches no click handler to the press-to-speak button.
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
    // A click on btnMore calls showMore, whose effect on the panels below is decided in the
    // activity, not here.
    view = finder.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'showMore'");
    target.btnMore = finder.castView(view, R.id.btn_more, "field 'btnMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showMore();
      }
    });
    // Send is debounced like the other handlers, so a fast double tap on btnSend reaches doSend
    // once rather than twice.
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'doSend'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doSend();
      }
    });
    view = finder.findRequiredView(source, R.id.sendMsgLayout, "field 'sendMsgLayout'");
    target.sendMsgLayout = finder.castView(view, R.id.sendMsgLayout, "field 'sendMsgLayout'");
    // The photo, camera, video, voice and photo-pano pickers each pair a clickable image with a
    // separate view or panel field. Only the image gets a listener; the paired field is bound for
    // the activity to show or hide.
    view = finder.findRequiredView(source, R.id.imgSelPhoto, "field 'imgSelPhoto' and method 'openSelPhoto'");
    target.imgSelPhoto = finder.castView(view, R.id.imgSelPhoto, "field 'imgSelPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openSelPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.view_photo, "field 'viewPhoto'");
    target.viewPhoto = finder.castView(view, R.id.view_photo, "field 'viewPhoto'");
    view = finder.findRequiredView(source, R.id.imgSelCamera, "field 'imgSelCamera' and method 'openCamera'");
    target.imgSelCamera = finder.castView(view, R.id.imgSelCamera, "field 'imgSelCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openCamera();
      }
    });
    view = finder.findRequiredView(source, R.id.view_camera, "field 'viewCamera'");
    target.viewCamera = finder.castView(view, R.id.view_camera, "field 'viewCamera'");
    view = finder.findRequiredView(source, R.id.imgSelVideo, "field 'imgSelVideo' and method 'showVideoMenu'");
    target.imgSelVideo = finder.castView(view, R.id.imgSelVideo, "field 'imgSelVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showVideoMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.pnlVideo, "field 'pnlVideo'");
    target.pnlVideo = finder.castView(view, R.id.pnlVideo, "field 'pnlVideo'");
    view = finder.findRequiredView(source, R.id.imgSelVoice, "field 'imgSelVoice' and method 'openVoiceTalk'");
    target.imgSelVoice = finder.castView(view, R.id.imgSelVoice, "field 'imgSelVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openVoiceTalk();
      }
    });
    view = finder.findRequiredView(source, R.id.view_voice, "field 'viewVoice'");
    target.viewVoice = finder.castView(view, R.id.view_voice, "field 'viewVoice'");
    // The clickable imgPhotoSitch forwards to showPhotoPano, and its panel is bound just below
    // under pnlPhotositch.
    view = finder.findRequiredView(source, R.id.imgPhotoSitch, "field 'imgPhotoSitch' and method 'showPhotoPano'");
    target.imgPhotoSitch = finder.castView(view, R.id.imgPhotoSitch, "field 'imgPhotoSitch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showPhotoPano();
      }
    });
    view = finder.findRequiredView(source, R.id.pnl_photositch, "field 'pnlPhotositch'");
    target.pnlPhotositch = finder.castView(view, R.id.pnl_photositch, "field 'pnlPhotositch'");
    // customBotton and panelRoot are the last lookups, so a layout missing either one fails only
    // after every earlier field has been assigned.
    view = finder.findRequiredView(source, R.id.custom_botton, "field 'customBotton'");
    target.customBotton = finder.castView(view, R.id.custom_botton, "field 'customBotton'");
    view = finder.findRequiredView(source, R.id.panel_root, "field 'panelRoot'");
    target.panelRoot = finder.castView(view, R.id.panel_root, "field 'panelRoot'");
  }

  /**
   * Nulls every field bound above, in the same order, so the activity stops holding these views.
   * The click listeners set in bind are left attached to the views and still refer to target.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.layHeader = null;
    target.appbar = null;
    target.surface1 = null;
    target.imgMeetWait = null;
    target.surface2 = null;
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
    target.imgPhotoSitch = null;
    target.pnlPhotositch = null;
    target.customBotton = null;
    target.panelRoot = null;
  }
}
