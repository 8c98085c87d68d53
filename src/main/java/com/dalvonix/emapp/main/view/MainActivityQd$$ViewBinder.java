/*
 * Looks up each required view of the main screen in source, stores it in the matching field of
 * target, and for most of them attaches a debounced click listener that calls one of target's
 * handler methods. The image, text and container views of one entry (for example iv_meeting,
 * tv_meeting and ll_meeting) all call the same handler, so a tap on any part of the entry has the
 * same effect. Six containers (ll_msg, ll_plan, ll_users, ll_flow, ll_jiqun, ll_more) also get a
 * touch listener that calls onMenuToggerTouch. bind has to run on an inflated layout before any
 * field is used, and unbind clears the fields that bind set.
 */
package com.dalvonix.emapp.main.view;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

/**
 * Binds the views of MainActivityQd's layout into its fields and wires their click and touch
 * handlers. Ids come from the R class of com.dalvonix.empapp, not this class's package. Every
 * field set in bind is nulled in unbind, so add or remove views in both lists together.
 */
public class MainActivityQd$$ViewBinder<T extends MainActivityQd> implements ButterKnife.ViewBinder<T> {
  /**
   * Each block follows the same steps: findRequiredView, then castView into the field, then any
   * listeners. A missing id or a view of the wrong type throws IllegalStateException, and the
   * description string names the field in the message. The exception ends bind at that point, so
   * fields bound earlier stay set and later ones stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each block's listeners must be set before the next
    // findRequiredView reassigns it. Moving a setOnClickListener below the next lookup would
    // attach the listener to the wrong view.
    View view;
    view = finder.findRequiredView(source, R.id.iv_meeting, "field 'ivMeeting' and method 'openMeeting'");
    // castView is generic, and its return type is inferred from the field it is assigned to, so
    // changing a field's declared type changes the cast that is checked here.
    target.ivMeeting = finder.castView(view, R.id.iv_meeting, "field 'ivMeeting'");
    // DebouncingOnClickListener drops a click while its static enabled flag is off. The flag is
    // cleared by a handled click and set again by a runnable posted to the view, so a quick double
    // tap calls openMeeting once. The flag is shared by every instance, so a second tap on a
    // different view in that window is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMeeting();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_meeting, "field 'tvMeeting' and method 'openMeeting'");
    target.tvMeeting = finder.castView(view, R.id.tv_meeting, "field 'tvMeeting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMeeting();
      }
    });
    // The container gets its own listener, so a tap that lands on ll_meeting outside the image and
    // text still reaches openMeeting.
    view = finder.findRequiredView(source, R.id.ll_meeting, "field 'llMeeting' and method 'openMeeting'");
    target.llMeeting = finder.castView(view, R.id.ll_meeting, "field 'llMeeting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMeeting();
      }
    });
    // Same three-view pattern as the meeting entry, with every view calling openJiankong.
    view = finder.findRequiredView(source, R.id.iv_jiankong, "field 'ivJiankong' and method 'openJiankong'");
    target.ivJiankong = finder.castView(view, R.id.iv_jiankong, "field 'ivJiankong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openJiankong();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_jiankong, "field 'tvJiankong' and method 'openJiankong'");
    target.tvJiankong = finder.castView(view, R.id.tv_jiankong, "field 'tvJiankong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openJiankong();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_jiankong, "field 'llJiankong' and method 'openJiankong'");
    target.llJiankong = finder.castView(view, R.id.ll_jiankong, "field 'llJiankong'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openJiankong();
      }
    });
    // Same three-view pattern again, with every view calling openZhiban.
    view = finder.findRequiredView(source, R.id.iv_zhiban, "field 'ivZhiban' and method 'openZhiban'");
    target.ivZhiban = finder.castView(view, R.id.iv_zhiban, "field 'ivZhiban'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openZhiban();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_zhiban, "field 'tvZhiban' and method 'openZhiban'");
    target.tvZhiban = finder.castView(view, R.id.tv_zhiban, "field 'tvZhiban'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openZhiban();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_zhiban, "field 'llZhiban' and method 'openZhiban'");
    target.llZhiban = finder.castView(view, R.id.ll_zhiban, "field 'llZhiban'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openZhiban();
      }
    });
    // bind attaches no listener to edtSearch. openSearch is reached only through btnSearch's
    // click.
    view = finder.findRequiredView(source, R.id.edtSearch, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edtSearch, "field 'edtSearch'");
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'openSearch'");
    target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openSearch();
      }
    });
    // The header, toolbar, list, empty-state image and swipe views are only stored in fields, with
    // no handlers attached here.
    view = finder.findRequiredView(source, R.id.layHeader, "field 'layHeader'");
    target.layHeader = finder.castView(view, R.id.layHeader, "field 'layHeader'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.lvData, "field 'lvData'");
    target.lvData = finder.castView(view, R.id.lvData, "field 'lvData'");
    view = finder.findRequiredView(source, R.id.imgNoData, "field 'imgNoData'");
    target.imgNoData = finder.castView(view, R.id.imgNoData, "field 'imgNoData'");
    view = finder.findRequiredView(source, R.id.swipe, "field 'swipe'");
    target.swipe = finder.castView(view, R.id.swipe, "field 'swipe'");
    // btnMenuTogger and pnlMenuTogger both call toggleMainMenu. Because of the shared debounce
    // flag, two taps on them within one posted cycle toggle the menu only once.
    view = finder.findRequiredView(source, R.id.btnMenuTogger, "field 'btnMenuTogger' and method 'toggleMainMenu'");
    target.btnMenuTogger = finder.castView(view, R.id.btnMenuTogger, "field 'btnMenuTogger'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleMainMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.pnlMenuTogger, "field 'pnlMenuTogger' and method 'toggleMainMenu'");
    target.pnlMenuTogger = finder.castView(view, R.id.pnlMenuTogger, "field 'pnlMenuTogger'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleMainMenu();
      }
    });
    // The message entry uses the same three-view click pattern, and its container also gets a
    // touch listener below.
    view = finder.findRequiredView(source, R.id.iv_msg, "field 'ivMsg' and method 'openMessage'");
    target.ivMsg = finder.castView(view, R.id.iv_msg, "field 'ivMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg' and method 'openMessage'");
    target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_msg, "field 'llMsg', method 'openMessage', and method 'onMenuToggerTouch'");
    target.llMsg = finder.castView(view, R.id.ll_msg, "field 'llMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMessage();
      }
    });
    // Android passes each touch event to this listener before the view's own onTouchEvent. If
    // onMenuToggerTouch returns true for an event, onTouchEvent never sees it. If it consumes the
    // gesture's up event, no click is detected and openMessage is not called for that gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.onMenuToggerTouch(p0, p1);
      }
    });
    // Same pattern as the message entry: click on all three views, plus a touch listener on
    // ll_plan.
    view = finder.findRequiredView(source, R.id.iv_plan, "field 'ivPlan' and method 'openPlaActivity'");
    target.ivPlan = finder.castView(view, R.id.iv_plan, "field 'ivPlan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openPlaActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_plan, "field 'tvPlan' and method 'openPlaActivity'");
    target.tvPlan = finder.castView(view, R.id.tv_plan, "field 'tvPlan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openPlaActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_plan, "field 'llPlan', method 'openPlaActivity', and method 'onMenuToggerTouch'");
    target.llPlan = finder.castView(view, R.id.ll_plan, "field 'llPlan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openPlaActivity();
      }
    });
    // The same rule applies as on ll_msg: a true return from onMenuToggerTouch keeps the event
    // from onTouchEvent and can stop openPlaActivity from running.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.onMenuToggerTouch(p0, p1);
      }
    });
    // The users entry repeats the pattern, with openUsers on all three views and a touch listener
    // on ll_users.
    view = finder.findRequiredView(source, R.id.iv_users, "field 'ivUsers' and method 'openUsers'");
    target.ivUsers = finder.castView(view, R.id.iv_users, "field 'ivUsers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openUsers();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_users, "field 'tvUsers' and method 'openUsers'");
    target.tvUsers = finder.castView(view, R.id.tv_users, "field 'tvUsers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openUsers();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_users, "field 'llUsers', method 'openUsers', and method 'onMenuToggerTouch'");
    target.llUsers = finder.castView(view, R.id.ll_users, "field 'llUsers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openUsers();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.onMenuToggerTouch(p0, p1);
      }
    });
    // Unlike the entries above, ivFlow and tvFlow get no listener. Only llFlow carries the click
    // and touch handlers.
    view = finder.findRequiredView(source, R.id.iv_flow, "field 'ivFlow'");
    target.ivFlow = finder.castView(view, R.id.iv_flow, "field 'ivFlow'");
    view = finder.findRequiredView(source, R.id.tv_flow, "field 'tvFlow'");
    target.tvFlow = finder.castView(view, R.id.tv_flow, "field 'tvFlow'");
    view = finder.findRequiredView(source, R.id.ll_flow, "field 'llFlow', method 'openFlow', and method 'onMenuToggerTouch'");
    target.llFlow = finder.castView(view, R.id.ll_flow, "field 'llFlow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openFlow();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.onMenuToggerTouch(p0, p1);
      }
    });
    // As with the flow entry, only llJiqun gets listeners, and ivJiqun and tvJiqun are stored as
    // fields only.
    view = finder.findRequiredView(source, R.id.iv_jiqun, "field 'ivJiqun'");
    target.ivJiqun = finder.castView(view, R.id.iv_jiqun, "field 'ivJiqun'");
    view = finder.findRequiredView(source, R.id.tv_jiqun, "field 'tvJiqun'");
    target.tvJiqun = finder.castView(view, R.id.tv_jiqun, "field 'tvJiqun'");
    view = finder.findRequiredView(source, R.id.ll_jiqun, "field 'llJiqun', method 'openJiQunClient', and method 'onMenuToggerTouch'");
    target.llJiqun = finder.castView(view, R.id.ll_jiqun, "field 'llJiqun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openJiQunClient();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.onMenuToggerTouch(p0, p1);
      }
    });
    // All three views of the more entry call showMorePopupMenu, and ll_more also forwards touches
    // to onMenuToggerTouch.
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'showMorePopupMenu'");
    target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showMorePopupMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'showMorePopupMenu'");
    target.tvMore = finder.castView(view, R.id.tv_more, "field 'tvMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showMorePopupMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_more, "field 'llMore', method 'showMorePopupMenu', and method 'onMenuToggerTouch'");
    target.llMore = finder.castView(view, R.id.ll_more, "field 'llMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showMorePopupMenu();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.onMenuToggerTouch(p0, p1);
      }
    });
    // The two menu panels are bound last and only as fields, with no handlers.
    view = finder.findRequiredView(source, R.id.pnlMenus, "field 'pnlMenus'");
    target.pnlMenus = finder.castView(view, R.id.pnlMenus, "field 'pnlMenus'");
    view = finder.findRequiredView(source, R.id.pnlScrollView, "field 'pnlScrollView'");
    target.pnlScrollView = finder.castView(view, R.id.pnlScrollView, "field 'pnlScrollView'");
  }

  /**
   * Nulls the fields in the same order bind sets them. It does not remove the click or touch
   * listeners, which stay on the views and keep their reference to target. A field added to bind
   * but not here keeps its view referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.ivMeeting = null;
    target.tvMeeting = null;
    target.llMeeting = null;
    target.ivJiankong = null;
    target.tvJiankong = null;
    target.llJiankong = null;
    target.ivZhiban = null;
    target.tvZhiban = null;
    target.llZhiban = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.layHeader = null;
    target.toolbar = null;
    target.lvData = null;
    target.imgNoData = null;
    target.swipe = null;
    target.btnMenuTogger = null;
    target.pnlMenuTogger = null;
    target.ivMsg = null;
    target.tvMsg = null;
    target.llMsg = null;
    target.ivPlan = null;
    target.tvPlan = null;
    target.llPlan = null;
    target.ivUsers = null;
    target.tvUsers = null;
    target.llUsers = null;
    target.ivFlow = null;
    target.tvFlow = null;
    target.llFlow = null;
    target.ivJiqun = null;
    target.tvJiqun = null;
    target.llJiqun = null;
    target.ivMore = null;
    target.tvMore = null;
    target.llMore = null;
    target.pnlMenus = null;
    target.pnlScrollView = null;
  }
}
