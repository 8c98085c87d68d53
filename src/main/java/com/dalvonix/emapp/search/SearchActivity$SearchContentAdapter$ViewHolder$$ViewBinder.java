/*
 * Fills a search-row ViewHolder's three TextViews from an inflated row view, and unbind clears
 * them again. The title id comes from com.dl7.player.R, while content and subcontent use
 * com.dalvonix.empapp.R, matching the ids on the ViewHolder's @Bind annotations.
 */
package com.dalvonix.emapp.search;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dl7.player.R;

public class SearchActivity$SearchContentAdapter$ViewHolder$$ViewBinder<T extends SearchActivity.SearchContentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, com.dalvonix.empapp.R.id.content, "field 'content'");
    target.content = (TextView) finder.castView(view, com.dalvonix.empapp.R.id.content, "field 'content'");
    view = finder.findRequiredView(source, com.dalvonix.empapp.R.id.subcontent, "field 'subcontent'");
    target.subcontent = (TextView) finder.castView(view, com.dalvonix.empapp.R.id.subcontent, "field 'subcontent'");
  }

  /**
   * Nulling the three fields leaves the holder with no references to its row's views.
   */
  public void unbind(T target) {
    target.title = null;
    target.content = null;
    target.subcontent = null;
  }
}
