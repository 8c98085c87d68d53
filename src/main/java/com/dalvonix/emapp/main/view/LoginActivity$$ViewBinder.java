/*
 * Wires LoginActivity's layout into its fields and click handlers. bind looks up each required
 * view by id in source, casts it to the field's type and stores it on the target. It also attaches
 * debounced click listeners for the sign-in button, the change-password text and the settings
 * icon. unbind clears the same eleven fields, so the activity holds no view references afterwards.
 * Because the lookups read the current layout, bind can only succeed after the activity's content
 * view is set.
 */
package com.dalvonix.emapp.main.view;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.emapp.ui.components.NoPasteEditText;
import com.dalvonix.empapp.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, so the layout must contain every id
    // below. The description string is only used in that error message.
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.email_sign_in_button, "field 'emailSignInButton' and method 'dologin'");
    target.emailSignInButton = finder.castView(view, R.id.email_sign_in_button, "field 'emailSignInButton'");
    // The listener goes on the same view that was just cast into emailSignInButton. The debouncing
    // base ignores further clicks until it re-enables itself on the main thread, so a fast double
    // tap runs dologin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dologin();
      }
    });
    view = finder.findRequiredView(source, R.id.email_login_form, "field 'emailLoginForm'");
    target.emailLoginForm = finder.castView(view, R.id.email_login_form, "field 'emailLoginForm'");
    view = finder.findRequiredView(source, R.id.login_form, "field 'loginForm'");
    target.loginForm = finder.castView(view, R.id.login_form, "field 'loginForm'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.tvChangePwd, "field 'tvChangePwd' and method 'openChangePwd'");
    target.tvChangePwd = finder.castView(view, R.id.tvChangePwd, "field 'tvChangePwd'");
    // Same pattern as the sign-in button: tvChangePwd keeps its field and also forwards clicks to
    // openChangePwd, as ivSetting does to openSetting below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChangePwd();
      }
    });
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivSetting, "field 'ivSetting' and method 'openSetting'");
    target.ivSetting = finder.castView(view, R.id.ivSetting, "field 'ivSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSetting();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling every field bound above lets the detached views be collected, while the click
    // listeners stay on the views themselves.
    target.email = null;
    target.password = null;
    target.emailSignInButton = null;
    target.emailLoginForm = null;
    target.loginForm = null;
    target.toolbar = null;
    target.appbar = null;
    target.mainContent = null;
    target.tvChangePwd = null;
    target.tvTitle = null;
    target.ivSetting = null;
  }
}
