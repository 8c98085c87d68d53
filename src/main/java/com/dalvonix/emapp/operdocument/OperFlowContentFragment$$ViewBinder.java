/*
 * Binds OperFlowContentFragment's four buttons, its text view and its scroll panel to views in
 * source, and wires each button's click to the matching show method on the target. Each required
 * view is looked up by id and cast to its field type. A missing id raises an error that names the
 * field and method given in the description string. unbind clears the six fields but leaves the
 * click listeners on the views.
 */
package com.dalvonix.emapp.operdocument;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class OperFlowContentFragment$$ViewBinder<T extends com.dalvonix.emapp.operdocument.OperFlowContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnLevelRule, "field 'btnLevelRule' and method 'showLevelRule'");
    target.btnLevelRule = finder.castView(view, R.id.btnLevelRule, "field 'btnLevelRule'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one from any such
    // listener is still pending, so a quick double tap calls showLevelRule once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showLevelRule();
      }
    });
    // The other three buttons follow the same pattern, each calling its own show method.
    view = finder.findRequiredView(source, R.id.btnBeginFlow, "field 'btnBeginFlow' and method 'showBeginFlow'");
    target.btnBeginFlow = finder.castView(view, R.id.btnBeginFlow, "field 'btnBeginFlow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showBeginFlow();
      }
    });
    view = finder.findRequiredView(source, R.id.btnMainProcess, "field 'btnMainProcess' and method 'showMainProcess'");
    target.btnMainProcess = finder.castView(view, R.id.btnMainProcess, "field 'btnMainProcess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showMainProcess();
      }
    });
    view = finder.findRequiredView(source, R.id.btnContact, "field 'btnContact' and method 'showContact'");
    target.btnContact = finder.castView(view, R.id.btnContact, "field 'btnContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showContact();
      }
    });
    // The text view and scroll panel are bound without listeners.
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tvContent, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.pnlContent, "field 'pnlContent'");
    target.pnlContent = finder.castView(view, R.id.pnlContent, "field 'pnlContent'");
  }

  @Override
  public void unbind(T target) {
    target.btnLevelRule = null;
    target.btnBeginFlow = null;
    target.btnMainProcess = null;
    target.btnContact = null;
    target.tvContent = null;
    target.pnlContent = null;
  }
}
