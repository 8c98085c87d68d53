/*
 * Connects every view field of SettingActivity to its element in the inflated layout and hooks
 * five click handlers to those views, then clears the fields again on unbind. bind looks up each
 * id through the given Finder, casts the found view to the field's declared type and stores it on
 * the target. For the logout button, the GPS switch and the three sound radio buttons it also
 * installs a debouncing click listener that calls the matching activity method. unbind is meant to
 * follow bind and sets each of the same fields to null.
 */
package com.dalvonix.emapp.main.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

/**
 * T is SettingActivity or a subclass, which lets bind write the activity's package-private view
 * fields and call its click handlers directly.
 */
public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup reuses the one local view variable, so a click listener has to be attached right
   * after its own lookup, before the next lookup reassigns view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup throws, naming the quoted field, when the layout has no view with this id.
    // A layout missing any of these ids therefore fails during bind rather than later through a
    // null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // The cast's target type is inferred from the field being assigned, here Toolbar. A view of
    // another class makes castView throw with the same field description.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edtDataComServer, "field 'edtDataComServer'");
    target.edtDataComServer = finder.castView(view, R.id.edtDataComServer, "field 'edtDataComServer'");
    view = finder.findRequiredView(source, R.id.edtMsgServer, "field 'edtMsgServer'");
    target.edtMsgServer = finder.castView(view, R.id.edtMsgServer, "field 'edtMsgServer'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tvVersion, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.imgUserPhoto, "field 'imgUserPhoto'");
    target.imgUserPhoto = finder.castView(view, R.id.imgUserPhoto, "field 'imgUserPhoto'");
    view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tvHeadship, "field 'tvHeadship'");
    target.tvHeadship = finder.castView(view, R.id.tvHeadship, "field 'tvHeadship'");
    // The description names both the field and the click method, so a missing button also reports
    // that logout could not be wired.
    view = finder.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'logout'");
    target.btnLogout = finder.castView(view, R.id.btnLogout, "field 'btnLogout'");
    // The debouncing listener drops further clicks until a runnable posted to the main thread
    // re-enables them, so a quick double tap on logout calls it once. target is final so the
    // anonymous class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.edtMsgServerPort, "field 'edtMsgServerPort'");
    target.edtMsgServerPort = finder.castView(view, R.id.edtMsgServerPort, "field 'edtMsgServerPort'");
    view = finder.findRequiredView(source, R.id.swUseVPN, "field 'swUseVPN'");
    target.swUseVPN = finder.castView(view, R.id.swUseVPN, "field 'swUseVPN'");
    // The GPS switch is wired through a click listener, not a checked-change listener. setGps
    // therefore runs after the tap has already toggled the switch and reads the new state, while
    // programmatic setChecked calls in readSetting do not reach it.
    view = finder.findRequiredView(source, R.id.swUseGPS, "field 'swUseGPS' and method 'setGps'");
    target.swUseGPS = finder.castView(view, R.id.swUseGPS, "field 'swUseGPS'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setGps();
      }
    });
    view = finder.findRequiredView(source, R.id.edtHaikangDeviceId, "field 'edtHaikangDeviceId'");
    target.edtHaikangDeviceId = finder.castView(view, R.id.edtHaikangDeviceId, "field 'edtHaikangDeviceId'");
    view = finder.findRequiredView(source, R.id.edtHisenseServer, "field 'edtHisenseServer'");
    target.edtHisenseServer = finder.castView(view, R.id.edtHisenseServer, "field 'edtHisenseServer'");
    view = finder.findRequiredView(source, R.id.edtMeetingServer, "field 'edtMeetingServer'");
    target.edtMeetingServer = finder.castView(view, R.id.edtMeetingServer, "field 'edtMeetingServer'");
    view = finder.findRequiredView(source, R.id.edtHkServer, "field 'edtHkServer'");
    target.edtHkServer = finder.castView(view, R.id.edtHkServer, "field 'edtHkServer'");
    view = finder.findRequiredView(source, R.id.edtHkServerPort, "field 'edtHkServerPort'");
    target.edtHkServerPort = finder.castView(view, R.id.edtHkServerPort, "field 'edtHkServerPort'");
    view = finder.findRequiredView(source, R.id.edtHisenseServerApp, "field 'edtHisenseServerApp'");
    target.edtHisenseServerApp = finder.castView(view, R.id.edtHisenseServerApp, "field 'edtHisenseServerApp'");
    view = finder.findRequiredView(source, R.id.edtHsLoginServer, "field 'edtHsLoginServer'");
    target.edtHsLoginServer = finder.castView(view, R.id.edtHsLoginServer, "field 'edtHsLoginServer'");
    view = finder.findRequiredView(source, R.id.edtHisenseMapServer, "field 'edtHisenseMapServer'");
    target.edtHisenseMapServer = finder.castView(view, R.id.edtHisenseMapServer, "field 'edtHisenseMapServer'");
    view = finder.findRequiredView(source, R.id.edtHisenseMapSocket, "field 'edtHisenseMapSocket'");
    target.edtHisenseMapSocket = finder.castView(view, R.id.edtHisenseMapSocket, "field 'edtHisenseMapSocket'");
    view = finder.findRequiredView(source, R.id.edtHisenseMapApp, "field 'edtHisenseMapApp'");
    target.edtHisenseMapApp = finder.castView(view, R.id.edtHisenseMapApp, "field 'edtHisenseMapApp'");
    view = finder.findRequiredView(source, R.id.swUseWifiHot, "field 'swUseWifiHot'");
    target.swUseWifiHot = finder.castView(view, R.id.swUseWifiHot, "field 'swUseWifiHot'");
    // Only the field is bound here. The seek bar's change listener is set by the activity itself
    // in onCreate, after the stored volume has been loaded.
    view = finder.findRequiredView(source, R.id.sbGrouptalkVolume, "field 'sbGrouptalkVolume'");
    target.sbGrouptalkVolume = finder.castView(view, R.id.sbGrouptalkVolume, "field 'sbGrouptalkVolume'");
    view = finder.findRequiredView(source, R.id.tvGrouptalkVolume, "field 'tvGrouptalkVolume'");
    target.tvGrouptalkVolume = finder.castView(view, R.id.tvGrouptalkVolume, "field 'tvGrouptalkVolume'");
    view = finder.findRequiredView(source, R.id.pnlGrouptalkVolume, "field 'pnlGrouptalkVolume'");
    target.pnlGrouptalkVolume = finder.castView(view, R.id.pnlGrouptalkVolume, "field 'pnlGrouptalkVolume'");
    view = finder.findRequiredView(source, R.id.swHiSoundQty, "field 'swHiSoundQty'");
    target.swHiSoundQty = finder.castView(view, R.id.swHiSoundQty, "field 'swHiSoundQty'");
    view = finder.findRequiredView(source, R.id.pnlSound, "field 'pnlSound'");
    target.pnlSound = finder.castView(view, R.id.pnlSound, "field 'pnlSound'");
    view = finder.findRequiredView(source, R.id.swVoiceTrans, "field 'swVoiceTrans'");
    target.swVoiceTrans = finder.castView(view, R.id.swVoiceTrans, "field 'swVoiceTrans'");
    view = finder.findRequiredView(source, R.id.pnlZipSound, "field 'pnlZipSound'");
    target.pnlZipSound = finder.castView(view, R.id.pnlZipSound, "field 'pnlZipSound'");
    // btnSound, btnShake and btnSilence each get their own handler, and each handler only records
    // one sound type on the activity. The enclosing radio group, bound last, carries no listener.
    view = finder.findRequiredView(source, R.id.btnSound, "field 'btnSound' and method 'setSound'");
    target.btnSound = finder.castView(view, R.id.btnSound, "field 'btnSound'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setSound();
      }
    });
    view = finder.findRequiredView(source, R.id.btnShake, "field 'btnShake' and method 'setShake'");
    target.btnShake = finder.castView(view, R.id.btnShake, "field 'btnShake'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setShake();
      }
    });
    view = finder.findRequiredView(source, R.id.btnSilence, "field 'btnSilence' and method 'setSilence'");
    target.btnSilence = finder.castView(view, R.id.btnSilence, "field 'btnSilence'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setSilence();
      }
    });
    // The radio group is bound only as a field. The activity does not read its checked state and
    // tracks the choice through its own soundtype value instead.
    view = finder.findRequiredView(source, R.id.btnSoundGroup, "field 'btnSoundGroup'");
    target.btnSoundGroup = finder.castView(view, R.id.btnSoundGroup, "field 'btnSoundGroup'");
  }

  /**
   * unbind clears the same 34 fields that bind assigned, in the same order. The click listeners
   * stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.edtDataComServer = null;
    target.edtMsgServer = null;
    target.tvTitle = null;
    target.tvVersion = null;
    target.imgUserPhoto = null;
    target.tvUserName = null;
    target.tvHeadship = null;
    target.btnLogout = null;
    target.edtMsgServerPort = null;
    target.swUseVPN = null;
    target.swUseGPS = null;
    target.edtHaikangDeviceId = null;
    target.edtHisenseServer = null;
    target.edtMeetingServer = null;
    target.edtHkServer = null;
    target.edtHkServerPort = null;
    target.edtHisenseServerApp = null;
    target.edtHsLoginServer = null;
    target.edtHisenseMapServer = null;
    target.edtHisenseMapSocket = null;
    target.edtHisenseMapApp = null;
    target.swUseWifiHot = null;
    target.sbGrouptalkVolume = null;
    target.tvGrouptalkVolume = null;
    target.pnlGrouptalkVolume = null;
    target.swHiSoundQty = null;
    target.pnlSound = null;
    target.swVoiceTrans = null;
    target.pnlZipSound = null;
    target.btnSound = null;
    target.btnShake = null;
    target.btnSilence = null;
    target.btnSoundGroup = null;
  }
}
