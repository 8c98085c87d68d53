/*
 * Connects MainActivity's view fields to the views of its inflated layout and wires up their click
 * handlers. bind looks up each id through the Finder, casts the view into the matching field on
 * the target, and for five buttons attaches a debounced listener that calls a target method.
 * unbind clears the same ten fields. The fields are package-private so this class in the same
 * package can assign them directly.
 */
package com.dalvonix.emapp.main.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class MainActivity$$ViewBinder<T extends com.dalvonix.emapp.main.view.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is absent, so the layout must contain all ten ids; the
   * quoted text only names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layHeader, "field 'layHeader'");
    target.layHeader = finder.castView(view, R.id.layHeader, "field 'layHeader'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.edtSearch, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edtSearch, "field 'edtSearch'");
    // One view backs both the btnSearch field and the openSearch handler, so the lookup
    // description names both.
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'openSearch'");
    target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
    // A DebouncingOnClickListener drops further clicks that arrive before the previous one has
    // been handled, so a quick double tap opens one screen instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.btnMenu01, "field 'btnMenu01' and method 'openPlaActivity'");
    target.btnMenu01 = finder.castView(view, R.id.btnMenu01, "field 'btnMenu01'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openPlaActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.btnMenu02, "field 'btnMenu02' and method 'openPlaDocument'");
    target.btnMenu02 = finder.castView(view, R.id.btnMenu02, "field 'btnMenu02'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openPlaDocument();
      }
    });
    view = finder.findRequiredView(source, R.id.btnMenu03, "field 'btnMenu03' and method 'openGuardMain'");
    target.btnMenu03 = finder.castView(view, R.id.btnMenu03, "field 'btnMenu03'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openGuardMain();
      }
    });
    view = finder.findRequiredView(source, R.id.btnMenu04, "field 'btnMenu04' and method 'openOperDocument'");
    target.btnMenu04 = finder.castView(view, R.id.btnMenu04, "field 'btnMenu04'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openOperDocument();
      }
    });
    view = finder.findRequiredView(source, R.id.btnMenu05, "field 'btnMenu05' and method 'openMessage'");
    target.btnMenu05 = finder.castView(view, R.id.btnMenu05, "field 'btnMenu05'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMessage();
      }
    });
    // btnMenu06 is bound as a field only; no listener is set here, so clicking it calls nothing
    // through this binder.
    view = finder.findRequiredView(source, R.id.btnMenu06, "field 'btnMenu06'");
    target.btnMenu06 = finder.castView(view, R.id.btnMenu06, "field 'btnMenu06'");
  }

  /**
   * Each field bound in bind is set back to null, so the activity stops holding its views; any
   * later use of these fields would throw NullPointerException.
   */
  @Override public void unbind(T target) {
    target.layHeader = null;
    target.mainContent = null;
    target.edtSearch = null;
    target.btnSearch = null;
    target.btnMenu01 = null;
    target.btnMenu02 = null;
    target.btnMenu03 = null;
    target.btnMenu04 = null;
    target.btnMenu05 = null;
    target.btnMenu06 = null;
  }
}
