/*
 * Connects the views of a WatcherListActivity to its fields and releases them again. bind looks up
 * each view by resource id in the source, casts it to the field's declared type and stores it on
 * the target, and routes clicks on the search button to doSearch. unbind clears the same fields.
 * ButterKnife.bind(this) in the activity's onCreate is what runs bind, so the fields hold views
 * only after that call.
 */
package com.dalvonix.emapp.watcher;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvonix.empapp.R;

public class WatcherListActivity$$ViewBinder<T extends com.dalvonix.emapp.watcher.WatcherListActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws with the quoted description when the id is not in the inflated
		// layout, so all nine ids here must be present in the activity's content view.
		view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
		target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		view = finder.findRequiredView(source, R.id.edtSearch, "field 'edtSearch'");
		target.edtSearch = finder.castView(view, R.id.edtSearch, "field 'edtSearch'");
		view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'doSearch'");
		target.btnSearch = finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
		// The debouncing listener ignores further clicks until it re-enables itself on a later
		// main-thread turn, so a rapid double tap runs doSearch once. It sits on the same view
		// just stored in btnSearch.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
				android.view.View p0
			) {
				target.doSearch(
				);
			}
		});
		view = finder.findRequiredView(source, R.id.layHeader, "field 'layHeader'");
		target.layHeader = finder.castView(view, R.id.layHeader, "field 'layHeader'");
		view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
		target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
		view = finder.findRequiredView(source, R.id.lvData, "field 'lvData'");
		target.lvData = finder.castView(view, R.id.lvData, "field 'lvData'");
		view = finder.findRequiredView(source, R.id.swipe, "field 'swipe'");
		target.swipe = finder.castView(view, R.id.swipe, "field 'swipe'");
		view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
		target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
	}

	@Override
	public void unbind(T target) {
		// Nulls every field that bind assigned; the click listener remains set on the button view
		// itself.
		target.tvTitle = null;
		target.toolbar = null;
		target.edtSearch = null;
		target.btnSearch = null;
		target.layHeader = null;
		target.appbar = null;
		target.lvData = null;
		target.swipe = null;
		target.mainContent = null;
	}
}
