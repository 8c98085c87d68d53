package com.dalvonix.emapp.meeting;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;

import org.junit.Before;
import org.junit.Test;

public class MeetingJobsTest extends AppTestBase {
    static final String LS = "00000000-0000-4000-8000-000000000003";

    @Before
    public void login() {
        saveLogin("lisi", "123456", LS, "李四");
        ConfigUtils.setUserId(app, "3");
        ConfigUtils.setMobile(app, "13800000002");
        NetUtils.NetServices.clear();
        NetUtils.initNet();
    }

    @Test
    public void meetingList() throws Exception {
        MainActivityQd main = start(MainActivityQd.class, null);
        main.findViewById(R.id.ll_meeting).performClick();
        Intent it;
        while (!(it = nextStarted("meeting list")).getComponent().getClassName().equals(VMeetingListActivity.class.getName())) ;
        VMeetingListActivity list = start(VMeetingListActivity.class, it);
        ListView lv = (ListView) list.findViewById(R.id.lvView);
        waitFor("rooms", () -> lv.getAdapter().getCount() > 0);
        assertEquals("防汛会商会议", lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
        waitFor("room chat", () -> list.getFragmentManager().findFragmentById(R.id.fragChat) != null);
        ChattingSocketFragment chat = (ChattingSocketFragment) list.getFragmentManager().findFragmentById(R.id.fragChat);
        waitFor("history", () -> chat.lvView.getAdapter().getCount() > 0);
    }
}
