/*
 * Binds PlaContentAdapter.ViewHolder's two TextViews. title is looked up by an id from the
 * com.dl7.player R class, and content by the app's own R id. Each is required and cast to the
 * field type, and unbind nulls both so the holder releases its views.
 */
package com.dalvonix.emapp.pladocument;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dl7.player.R;

public class PlaContentAdapter$ViewHolder$$ViewBinder<T extends PlaContentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, com.dalvonix.empapp.R.id.content, "field 'content'");
    target.content = finder.castView(view, com.dalvonix.empapp.R.id.content, "field 'content'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.content = null;
  }
}
