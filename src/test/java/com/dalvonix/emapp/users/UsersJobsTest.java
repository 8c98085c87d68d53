package com.dalvonix.emapp.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.message.ChatingMessageActivity;
import com.dalvonix.emapp.message.event.IMResendSelectUser;
import com.dalvonix.emapp.message.event.IMSelectRecvUsers;
import com.dalvonix.emapp.message.event.IMSelectRecvUsersForFragment;
import com.dalvonix.emapp.message.groupcall.GroupCallListActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UsersJobsTest extends AppTestBase {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(IMSelectRecvUsers e) {
        events.add(e);
    }

    @Subscribe
    public void on(IMResendSelectUser e) {
        events.add(e);
    }

    @Before
    public void login() {
        saveLogin("zhangsan", "123456", "00000000-0000-4000-8000-000000000002", "张三");
        ConfigUtils.setUserId(app, "2");
        // The main screen runs NetUtils.initNet before it opens these screens; a fresh process has no services yet.
        NetUtils.NetServices.clear();
        NetUtils.initNet();
        EventBus.getDefault().register(this);
    }

    @After
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }

    private static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static String name(ListView lv, int pos) {
        return ((TextView) row(lv, pos).findViewById(R.id.dataItemName)).getText().toString();
    }

    /** The shown fragment's list once it has the given number of rows. */
    private ListView tree(UsersMainActivity a, int rows) throws Exception {
        waitFor(rows + " rows", () -> ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount() == rows);
        return (ListView) a.findViewById(R.id.listView);
    }

    /** The search list (its paging footer aside) once it has the given number of contacts. */
    private ListView results(SearchUserActivity s, int n) throws Exception {
        ListView lv = (ListView) s.findViewById(R.id.country_lvcountry);
        waitFor(n + " results", () -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == n);
        return lv;
    }

    private static OrgManager user(String json) {
        return new Gson().fromJson(json, OrgManager.class);
    }

    private static String confirmTitle(UsersMainActivity a) {
        return a.gMenuItem.getTitle().toString();
    }

    @Test
    public void browseTreeAndContactMember() throws Exception {
        UsersMainActivity a = start(UsersMainActivity.class, new Intent().putExtra("isMutil", "0"));
        ListView lv = tree(a, 4);
        assertEquals("办公室", name(lv, 0));
        assertEquals("指挥中心", name(lv, 3));
        lv.performItemClick(null, 1, 1);
        tree(a, 6);
        assertEquals("李四", name(lv, 2));
        assertEquals("赵六", name(lv, 3));
        row(lv, 2).findViewById(R.id.btnSend).performClick();
        Intent chat = nextStarted("chat");
        assertEquals(ChatingMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(-1, chat.getIntExtra("sessionid", 0));
        assertEquals("李四;", chat.getStringExtra("title"));
        assertEquals("00000000-0000-4000-8000-000000000003:李四;", chat.getStringExtra("users"));
        assertEquals("13900000003;", chat.getStringExtra("mobiles"));
        row(lv, 2).findViewById(R.id.btnCall1).performClick();
        Intent dial = nextStarted("dial");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());
        row(lv, 2).findViewById(R.id.btnMsg2).performClick();
        assertEquals("smsto:13800000002", nextStarted("sms").getDataString());
        lv.performItemClick(null, 2, 2);
        ListView phones = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvPhones);
        assertEquals(4, phones.getAdapter().getCount());
        assertEquals("应急:13900000003", phones.getAdapter().getItem(0));
        assertEquals("办公:8000003", phones.getAdapter().getItem(3));
    }

    @Test
    public void pickRecipientsPostsThemToTheCaller() throws Exception {
        String caller = GroupCallListActivity.class.getName();
        UsersMainActivity a = start(UsersMainActivity.class, new Intent().putExtra("isMutil", "1")
                .putExtra("isShowChatting", true).putExtra("eventtype", caller));
        ListView lv = tree(a, 4);
        lv.performItemClick(null, 3, 3);
        assertEquals("确认(1)", confirmTitle(a));
        shadowOf(a).clickMenuItem(R.id.action_confirm);
        assertEquals(1, events.size());
        IMSelectRecvUsers e = (IMSelectRecvUsers) events.get(0);
        assertEquals(caller, e.getEventtype());
        assertEquals("指挥中心", e.getLstSelUsers().get(0).getName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchContactsSortedByPinyinAndReturnSelection() throws Exception {
        UsersMainActivity a = start(UsersMainActivity.class, new Intent().putExtra("isMutil", "1"));
        ListView lv = tree(a, 4);
        ((TextView) a.findViewById(R.id.edtSearch)).setText("应急");
        a.findViewById(R.id.btnSearch).performClick();
        Intent search = nextStarted("search");
        assertEquals(SearchUserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("1", search.getStringExtra("isMutil"));
        assertEquals(UsersMainActivity.class.getName(), search.getStringExtra("eventtype"));
        SearchUserActivity s = start(SearchUserActivity.class, search);
        ListView found = results(s, 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) names.add(((OrgManager) found.getAdapter().getItem(i)).getName());
        assertEquals(Arrays.asList("李四", "王五", "指挥中心", "赵六"), names);
        View bar = s.findViewById(R.id.sidrbar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.getSelectedItemPosition());
        found.performItemClick(null, 0, 0);
        found.performItemClick(null, 3, 3);
        assertEquals("确认(2)", s.gMenuItem.getTitle().toString());
        shadowOf(s).clickMenuItem(R.id.action_confirm);
        assertTrue(s.isFinishing());
        assertEquals("确认(2)", confirmTitle(a));
        assertEquals("赵六", a.selUsers.get(1).getName());
    }

    @Test
    public void browseOwnGroupsAndContactMember() throws Exception {
        UsersMainActivity a = start(UsersMainActivity.class, new Intent().putExtra("isMutil", "0"));
        tree(a, 4);
        shadowOf(a).clickMenuItem(R.id.action_group);
        ListView lv = tree(a, 1);
        assertEquals("值班群", name(lv, 0));
        lv.performItemClick(null, 0, 0);
        tree(a, 4);
        assertEquals("王五", name(lv, 3));
        row(lv, 3).findViewById(R.id.btnSend).performClick();
        Intent chat = nextStarted("chat");
        assertEquals(ChatingMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("00000000-0000-4000-8000-000000000004:王五;", chat.getStringExtra("users"));
        shadowOf(a).clickMenuItem(R.id.action_group);
        assertEquals("办公室", name(tree(a, 4), 0));
    }

    @Test
    public void resendPickingTogglesAndMergesSearchSelection() throws Exception {
        UsersMainActivity a = start(UsersMainActivity.class, new Intent().putExtra("isMutil", "1").putExtra("isShowChatting", false));
        ListView lv = tree(a, 4);
        lv.performItemClick(null, 3, 3);
        lv.performItemClick(null, 3, 3);
        assertEquals("确认", confirmTitle(a));
        row(lv, 3).findViewById(R.id.tvMore).performClick();
        assertEquals("确认(1)", confirmTitle(a));
        IMSelectRecvUsersForFragment back = new IMSelectRecvUsersForFragment();
        back.setEventtype(GroupCallListActivity.class.getName());
        back.setLstSelUsers(Arrays.asList(user("{uuid:'00000000-0000-4000-8000-000000000003',name:'李四'}")));
        EventBus.getDefault().post(back);
        assertEquals("确认(1)", confirmTitle(a));
        back.setEventtype(UsersMainActivity.class.getName());
        back.setLstSelUsers(Arrays.asList(user("{uuid:'99999999-9999-9999-9999-999999999999',name:'指挥中心'}"),
                user("{uuid:'00000000-0000-4000-8000-000000000003',name:'李四'}")));
        EventBus.getDefault().post(back);
        assertEquals("确认(2)", confirmTitle(a));
        shadowOf(a).clickMenuItem(R.id.action_confirm);
        assertEquals(1, events.size());
        assertEquals(2, ((IMResendSelectUser) events.get(0)).getLstSelUsers().size());
    }

    @Test
    public void singleSelectSearchEmptyResultAndPhoneChoices() throws Exception {
        SearchUserActivity s = start(SearchUserActivity.class, new Intent().putExtra("searchtext", "没有此人")
                .putExtra("isMutil", "0").putExtra("eventtype", UsersMainActivity.class.getName()));
        waitFor("empty toast", () -> "没有符合条件的数据!".equals(lastToast()));
        TextView filter = (TextView) s.findViewById(R.id.filter_edit);
        filter.setText("李四");
        filter.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView found = results(s, 1);
        found.performItemClick(null, 0, 0);
        assertEquals(4, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvPhones)).getAdapter().getCount());
        s.fragment.showSelectPhone(user("{uuid:'u1',name:'甲',emergency_mobile:'139',mobile:'139',phone800:'139'}"));
        ListView phones = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvPhones);
        assertEquals(1, phones.getAdapter().getCount());
        assertEquals("应急:139", phones.getAdapter().getItem(0));
        s.fragment.showSelectPhone(user("{uuid:'u2',name:'乙'}"));
        assertEquals("没有联系电话", lastToast());
    }
}
