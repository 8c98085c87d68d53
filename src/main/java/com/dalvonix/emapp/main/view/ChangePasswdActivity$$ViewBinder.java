/*
 * Connects each view in ChangePasswdActivity's layout to its matching field and wires the submit
 * button. bind looks up each listed id in source through the finder, casts the view to the field's
 * type and stores it on target. A required view that is absent makes the lookup fail, and the
 * description string names what was expected. The button also gets a click listener that calls
 * changePwd. unbind clears the same ten fields so the activity stops holding the views.
 */
package com.dalvonix.emapp.main.view;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class ChangePasswdActivity$$ViewBinder<T extends ChangePasswdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.newpassword, "field 'newpassword'");
    target.newpassword = finder.castView(view, R.id.newpassword, "field 'newpassword'");
    // The description names both the field and the click method, so a missing button reports that
    // both bindings failed.
    view = finder.findRequiredView(source, R.id.email_sign_in_button, "field 'emailSignInButton' and method 'changePwd'");
    target.emailSignInButton = finder.castView(view, R.id.email_sign_in_button, "field 'emailSignInButton'");
    // A debouncing listener ignores repeated clicks in quick succession, so a double tap sends one
    // change request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changePwd();
      }
    });
    view = finder.findRequiredView(source, R.id.email_login_form, "field 'emailLoginForm'");
    target.emailLoginForm = finder.castView(view, R.id.email_login_form, "field 'emailLoginForm'");
    view = finder.findRequiredView(source, R.id.login_form, "field 'loginForm'");
    target.loginForm = finder.castView(view, R.id.login_form, "field 'loginForm'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
  }

  /**
   * Nulls every field that bind set, so any later use of these views through target sees null.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.appbar = null;
    target.email = null;
    target.password = null;
    target.newpassword = null;
    target.emailSignInButton = null;
    target.emailLoginForm = null;
    target.loginForm = null;
    target.mainContent = null;
    target.tvTitle = null;
  }
}
