/*
 * Wires the popup's two ListViews from its inflated layout into the target's fields; unbind nulls
 * both so the target stops referencing those views.
 */
package com.dalvonix.emapp.plaevent.view.impl;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalvonix.empapp.R;

public class PlaEventTypeViewImpl$$ViewBinder<T extends PlaEventTypeViewImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.lvEventLevel2, "field 'lvEventLevel2'");
    target.lvEventLevel2 = finder.castView(view, R.id.lvEventLevel2, "field 'lvEventLevel2'");
    view = finder.findRequiredView(source, R.id.lvEventLevel3, "field 'lvEventLevel3'");
    target.lvEventLevel3 = finder.castView(view, R.id.lvEventLevel3, "field 'lvEventLevel3'");
  }

  @Override public void unbind(T target) {
    target.lvEventLevel2 = null;
    target.lvEventLevel3 = null;
  }
}
