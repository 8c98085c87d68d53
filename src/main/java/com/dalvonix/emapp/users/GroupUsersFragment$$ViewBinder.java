/*
 * Binds the three views named by GroupUsersFragment's @Bind fields. bind looks up each id in
 * source as a required view, casts it to the field's type and stores it on the target. unbind sets
 * the same three fields back to null.
 */
package com.dalvonix.emapp.users;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvonix.emapp.ui.components.multilevellistview.MultiLevelListView;
import com.dalvonix.empapp.R;

import android.widget.Button;
import android.widget.EditText;

public class GroupUsersFragment$$ViewBinder<T extends GroupUsersFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // The string names the field in the error ButterKnife raises when the id is missing or the
        // view has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = (MultiLevelListView) finder.castView(view, R.id.listView, "field 'listView'");

        view = (View) finder.findRequiredView(source, R.id.edtSearch, "field 'edtSearch'");
        target.edtSearch = (EditText) finder.castView(view, R.id.edtSearch, "field 'edtSearch'");

        view = (View)finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch'");
        target.btnSearch = (Button) finder.castView(view, R.id.btnSearch, "field 'btnSearch'");
    }

    @Override
    public void unbind(T target)
    {
        target.listView = null;
        target.edtSearch = null;
        target.btnSearch = null;
    }
}
