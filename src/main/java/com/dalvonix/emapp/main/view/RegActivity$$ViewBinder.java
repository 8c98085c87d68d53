/*
 * Connects RegActivity's view fields to the inflated layout and wires up its register button. bind
 * looks up each view by resource id in source through the Finder, casts it to the field's declared
 * type and assigns it to target. unbind later clears those same nine references. bind has to run
 * after the layout has been set, because findRequiredView reports an error for any id it cannot
 * find.
 */
package com.dalvonix.emapp.main.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class RegActivity$$ViewBinder <T extends RegActivity> implements ViewBinder<T> {
  /**
   * The description string passed with each lookup is used only to build the error message for a
   * missing or mistyped view.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.usename, "field 'usename'");
    target.usename = finder.castView(view, R.id.usename, "field 'usename'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.email_login_form, "field 'emailLoginForm'");
    target.emailLoginForm = finder.castView(view, R.id.email_login_form, "field 'emailLoginForm'");
    view = finder.findRequiredView(source, R.id.login_form, "field 'loginForm'");
    target.loginForm = finder.castView(view, R.id.login_form, "field 'loginForm'");
    view = finder.findRequiredView(source, R.id.content_reg, "field 'contentReg'");
    target.contentReg = finder.castView(view, R.id.content_reg, "field 'contentReg'");
    // This view gets both a field assignment and a click listener, so its description names the
    // method as well as the field.
    view = finder.findRequiredView(source, R.id.btnReguser, "field 'btnReguser' and method 'doRegUser'");
    target.btnReguser = finder.castView(view, R.id.btnReguser, "field 'btnReguser'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls doRegUser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.doRegUser();
      }
    });
  }

  /**
   * Clearing the fields releases the views with the activity's layout. Any later use of them in
   * RegActivity would throw NullPointerException.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.toolbar = null;
    target.usename = null;
    target.mobile = null;
    target.password = null;
    target.emailLoginForm = null;
    target.loginForm = null;
    target.contentReg = null;
    target.btnReguser = null;
  }
}
