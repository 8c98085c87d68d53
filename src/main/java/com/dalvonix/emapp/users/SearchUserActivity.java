/*
 * Hosts a user search screen. onCreate reads the launch extras (multi-select flag,
 * chat-after-select flag, event type and optional initial text), passes them into a new
 * UsersFragment placed in the sub frame, and may start a first search at once. Later searches come
 * from the button or the keyboard send/enter action, and each hands the trimmed text to the
 * fragment, which fetches and lists the results. In multi-select mode a confirm menu item appears;
 * the fragment updates its title with the selection count, and tapping it hands confirmation back
 * to the fragment.
 */
package com.dalvonix.emapp.users;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.empapp.R;

public class SearchUserActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.edtSearch)
    EditText edtSearch;
    @Bind(R.id.btnSearch)
    Button btnSearch;
    @Bind(R.id.layHeader)
    LinearLayout layHeader;
    @Bind(R.id.fragSubFrame)
    FrameLayout fragSubFrame;
    @Bind(R.id.content_search_user)
    RelativeLayout contentSearchUser;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    /**
     * The string "1" means multi-select; any other value, including the "0" default set in
     * onCreate, means single-select.
     */
    public String isMutilSelect;
    public String eventtype;

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }
    UsersFragment fragment;

    public boolean isShowChattingMsgAfterSelect() {
        return ShowChattingMsgAfterSelect;
    }

    public void setShowChattingMsgAfterSelect(boolean showChattingMsgAfterSelect) {
        ShowChattingMsgAfterSelect = showChattingMsgAfterSelect;
    }

    /**
     * Defaults to true and is overwritten from the isShowChatting extra in onCreate before the
     * fragment receives it.
     */
    boolean ShowChattingMsgAfterSelect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "搜索联系人");
        Intent intent = getIntent();
        isMutilSelect = intent.getStringExtra("isMutil");
        // Defaulting here keeps onCreateOptionsMenu, which calls equalsIgnoreCase on this field,
        // from meeting null when the extra is missing.
        if (isMutilSelect==null)
            isMutilSelect = "0";
        ShowChattingMsgAfterSelect = intent.getBooleanExtra("isShowChatting",true);
        eventtype = intent.getStringExtra("eventtype");
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        fragment = new UsersFragment();
        // The fragment needs searchCtx before any search runs, because its network call reads the
        // user id from that context.
        fragment.searchCtx=this;
        fragment.setIsMutil(isMutilSelect);
        fragment.setShowChattingMsgAfterSelect(ShowChattingMsgAfterSelect);
        fragment.setEventtype(eventtype);
        transaction.replace(R.id.fragSubFrame, fragment);
        transaction.commit();
        String searchtext = intent.getStringExtra("searchtext");
        // Unlike doSearch, the search started from the extra does not close the input method.
        if (!TextUtils.isEmpty(searchtext)){
            edtSearch.setText(searchtext);
            doSearchFromOther();
        }
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @OnClick(R.id.btnSearch)
    public void doSearch() {
        // The text is trimmed first, so input of only spaces counts as empty and shows the toast
        // instead of searching; for example "  ab " sends "ab".
        String txt = edtSearch.getText().toString().trim();
        if (txt != null && !txt.equalsIgnoreCase("")) {
            closeInputMethod();
            if (fragment != null ) {
                // The flag is pushed again so the fragment searches with the activity's current
                // selection mode.
                fragment.setIsMutil(isMutilSelect);
                fragment.setSearchTxt(txt);
            }

        } else
            showToast("请输入查询条件");
    }
    public void doSearchFromOther() {
        String txt = edtSearch.getText().toString().trim();
        if (txt != null && !txt.equalsIgnoreCase("")) {
            if (fragment != null ) {
                fragment.setIsMutil(isMutilSelect);
                fragment.setSearchTxt(txt);
            }

        } else
            showToast("请输入查询条件");
    }
    MenuItem gMenuItem=null;
    public void setMenuItemText(String txt) {
        // gMenuItem is only set in multi-select mode, so in single-select mode this method does
        // nothing.
        if (gMenuItem != null) {
            if (txt.equalsIgnoreCase("确认"))
                gMenuItem.setTitle(txt);
            else {
                // Any title other than the bare confirm literal, such as the counted form
                // UsersFragment.selectItem builds after two picks, gets a red background span over
                // its full length.
                SpannableStringBuilder builder = new SpannableStringBuilder(txt);
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.RED);
                builder.setSpan(
                        backgroundColorSpan,
                        0,
                        txt.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                gMenuItem.setTitle(builder);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (isMutilSelect.equalsIgnoreCase("1")) {
            getMenuInflater().inflate(R.menu.menu_users_main, menu);
            // Keeping the item lets setMenuItemText change its title later without searching the
            // menu again.
            gMenuItem = menu.findItem(R.id.action_confirm);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_confirm) {
            // Only reachable in multi-select mode, since the confirm item is inflated only then;
            // the fragment posts the selection and finishes this activity.
            fragment.confirmSelect();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
