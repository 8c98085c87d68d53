/*
 * Lets the user pick contacts. It hosts either a department-tree fragment or a group fragment in
 * one frame and collects the chosen OrgManager entries in selUsers. Each fragment is tagged with
 * this class's name, and IMSelectRecvUsersForFragment events carrying that tag are merged into the
 * list without duplicates while the confirm item shows the running count. In multi-select mode,
 * confirm posts the list as IMSelectRecvUsers or IMResendSelectUser and closes the screen.
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.dalvonix.emapp.users;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.message.event.IMResendSelectUser;
import com.dalvonix.emapp.message.event.IMSelectRecvUsers;
import com.dalvonix.emapp.message.event.IMSelectRecvUsersForFragment;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.empapp.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UsersMainActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.main_content)
    LinearLayout mainContent;
    DeptUsersFragment fragment;
    GroupUsersFragment grpfragment;
    /**
     * Current selection, kept unique by uuid through addSelUser and handed to the posted event on
     * confirm.
     */
    public List<OrgManager> selUsers = new ArrayList<OrgManager>();
    /**
     * "1" turns on confirm handling; any other value, including the "0" default, leaves confirm to
     * the base class.
     */
    public String isMutilSelect;
    public boolean isShowChattingMsgAfterSelect = true;
    public String eventtype;

    /**
     * Tracks which fragment is showing: true for groups, false for the department tree.
     */
    public boolean bUser = true;
    /**
     * Set to 2 or 1 together with each fragment swap in changeUsersView.
     */
    private int showType =1;  //1表示通讯录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_main);
        ButterKnife.bind(this);
        // Subscribes setSelectRecv; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        //添加左侧返回按钮的监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsersMainActivity.this.finish();
            }
        });

        //设置导航栏小图标
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);

        Intent intent = getIntent();
        isMutilSelect = intent.getStringExtra("isMutil");
		// A missing extra becomes "0" so the later equalsIgnoreCase calls on this field never run
		// on null.
		if (isMutilSelect == null) {
			isMutilSelect = "0";
		}
        // Defaults to true when the extra is absent, which makes confirm post IMSelectRecvUsers.
        isShowChattingMsgAfterSelect =intent.getBooleanExtra("isShowChatting",true);

        eventtype = intent.getStringExtra("eventtype");
        // Starts on the department tree (bUser false, showType 1).
        changeUsersView(false);

    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * showUser is stored in bUser: true shows the user's groups (GroupUsersFragment), false the
     * organisation tree (DeptUsersFragment, showType 1).
     */
    public void changeUsersView(boolean showUser){
        FragmentManager fm = getFragmentManager();
        // Each call builds a new fragment instance and replaces whatever is in fragSubFrame.
        FragmentTransaction transaction = fm.beginTransaction();
        bUser = showUser;
        if (showUser) {
            grpfragment = new GroupUsersFragment();
            grpfragment.setIsMutil(isMutilSelect);
            grpfragment.setShowChattingMsgAfterSelect(isShowChattingMsgAfterSelect);
            // Tags the fragment with this activity's class name, the string setSelectRecv compares
            // incoming events against.
            grpfragment.setEventtype(this.getClass().getName());
            transaction.replace(R.id.fragSubFrame, grpfragment);
            transaction.commit();
            showType = 2;
            return;
        }
        fragment = new DeptUsersFragment();
        fragment.setIsMutil(isMutilSelect);
        fragment.setShowChattingMsgAfterSelect(isShowChattingMsgAfterSelect);
        fragment.setEventtype(this.getClass().getName());
        transaction.replace(R.id.fragSubFrame, fragment);
        transaction.commit();
        showType = 1;
    }
    /**
     * Confirm menu item, captured in onCreateOptionsMenu; until then setMenuItemText does nothing.
     */
    MenuItem gMenuItem = null;
    public void setMenuItemText(String str)
    {
        if(gMenuItem !=null)
        {
            // Only the bare 确认 label stays plain. Any other text, such as 确认(3), gets a red
            // background across its whole length.
            if(str.equalsIgnoreCase("确认"))
            {
                gMenuItem.setTitle(str);
            }
            else {
                SpannableStringBuilder tdStyle = new SpannableStringBuilder(str);
                BackgroundColorSpan bcspan = new BackgroundColorSpan(Color.RED);
                tdStyle.setSpan(bcspan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                gMenuItem.setTitle(tdStyle);
            }
        }
    }
    public void updateMenuItemText()
    {
        // With 2 users selected the label becomes 确认(2); an empty list restores plain 确认.
        if(selUsers.size()>0) {
            String str = "确认(" + String.valueOf(selUsers.size()) + ")";
            setMenuItemText(str);
        }
        else
        {
            setMenuItemText("确认");
        }
    }
    public void addSelUser(OrgManager item)
    {
        boolean isExisted=false;
        OrgManager tmpItem = null;
        for (int i=0;i<selUsers.size();i++)
        {
            tmpItem = selUsers.get(i);
            // Users match when the string forms of their uuids are equal ignoring case, so "ab"
            // and "AB" count as one user and the second add is skipped.
            if(tmpItem.getUuid().toString().equalsIgnoreCase(item.getUuid().toString()))
            {
                isExisted=true;
                break;
            }
        }
        if(!isExisted)
        {
            selUsers.add(item);
        }
        // Runs even for a duplicate, so the label tracks the list size.
        updateMenuItemText();
    }
    public void removeSelUser(OrgManager item)
    {
        OrgManager tmpItem = null;
        for (int i=0;i<selUsers.size();i++)
        {
            tmpItem = selUsers.get(i);
            // Only the first entry with a matching uuid is removed. The break ends the loop right
            // after the list shifts.
            if(tmpItem.getUuid().toString().equalsIgnoreCase(item.getUuid().toString()))
            {
                selUsers.remove(i);
                break;
            }
        }
        updateMenuItemText();
    }
    @Subscribe
    public void setSelectRecv(IMSelectRecvUsersForFragment event) {
        // Events tagged for other screens are ignored.
        if(event.getEventtype().equalsIgnoreCase(this.getClass().getName())) {
            List<OrgManager> users = event.getLstSelUsers();
            // Each incoming user goes through addSelUser, so users already selected are not added
            // twice.
            for (OrgManager item : users) {
                addSelUser(item);
            }
            updateMenuItemText();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_users_main, menu);
        gMenuItem = menu.findItem(R.id.action_confirm);
        menu.findItem(R.id.action_group).setVisible(true);
        // Confirm stays visible in both modes; single-select only blanks its title with spaces.
        if(isMutilSelect.equalsIgnoreCase("1")) {
            gMenuItem.setVisible(true);
        }
        else
        {
            gMenuItem.setVisible(true);
            gMenuItem.setTitle("    ");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_group) {
            // After switching to groups (bUser true) the item shows R.string.menu_users; otherwise
            // it shows menu_groups.
            changeUsersView(!bUser);
            item.setTitle(bUser ? R.string.menu_users : R.string.menu_groups);
            return true;
        }
        // Outside multi-select mode, confirm and every item other than action_group go to the base
        // class.
        if(!isMutilSelect.equalsIgnoreCase("1")) {
            return super.onOptionsItemSelected(item);
        }
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_confirm) {
            // If true, posts IMSelectRecvUsers with the caller's eventtype; if false, posts
            // IMResendSelectUser with the list only. Either way the screen then closes.
            if(isShowChattingMsgAfterSelect){
                IMSelectRecvUsers event = new IMSelectRecvUsers();
                event.setLstSelUsers(selUsers);
                event.setEventtype(eventtype);
                EventBus.getDefault().post(event);
            }else{
                IMResendSelectUser event = new IMResendSelectUser();
                event.setLstSelUsers(selUsers);
                EventBus.getDefault().post(event);
            }
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
