package com.dalvonix.emapp.meeting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.message.ImPeer;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.service.IMService;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

import stubserver.McuServer;

public class MeetingJobsTest extends AppTestBase {
    private ActivityController<VMeetingListActivity> list;
    private ChattingSocketFragment chat;

    /** 李四 (user 3), a member of room 1 "防汛会商会议" held by 张三. */
    @Before
    public void login() {
        saveLogin("lisi", "123456", "00000000-0000-4000-8000-000000000003", "李四");
        ConfigUtils.setUserId(app, "3");
        ConfigUtils.setMobile(app, "13800000002");
        NetUtils.NetServices.clear();
        NetUtils.initNet();
    }

    /** The main screen's meeting tile, the room list, and the room chat with its history. */
    private void openRoom() throws Exception {
        ActivityController<MainActivityQd> main = Robolectric.buildActivity(MainActivityQd.class).setup();
        main.get().findViewById(R.id.ll_meeting).performClick();
        Intent it = next(VMeetingListActivity.class);
        main.pause().stop().destroy(); // its pull-down header would animate forever on the paused clock
        list = Robolectric.buildActivity(VMeetingListActivity.class, it).setup();
        ListView rooms = (ListView) list.get().findViewById(R.id.lvView);
        waitFor("rooms", () -> rooms.getAdapter().getCount() == 1);
        assertEquals("防汛会商会议", rooms.getAdapter().getItem(0));
        rooms.performItemClick(null, 0, 0);
        waitFor("room chat", () -> (chat = (ChattingSocketFragment) list.get().getFragmentManager().findFragmentById(R.id.fragChat)) != null);
        waitFor("history", () -> chat.lvView.getAdapter().getCount() == 1);
    }

    private String row(int pos, int id) {
        return ((TextView) chat.lvView.getAdapter().getView(pos, null, chat.lvView).findViewById(id)).getText().toString();
    }

    /** What the fragment last handed to the page's sendMsg. */
    private JSONObject sentToPage() {
        String url = shadowOf(chat.chatWebView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:sendMsg("));
        return JSON.parseObject((String) JSON.parse(url.substring(19, url.length() - 1)));
    }

    @Test
    public void roomChat() throws Exception {
        openRoom();
        assertEquals("会议开始,请各单位汇报情况。", row(0, R.id.tvContentFrom));
        assertEquals("张三-13800000001", row(0, R.id.tvUserFrom));

        chat.etSendmessage.setText("收到,正在汇总");
        chat.btnSend.performClick();
        JSONObject sent = sentToPage();
        assertEquals(3, sent.getJSONObject("mine").getIntValue("id"));
        assertEquals("李四-13800000002", sent.getJSONObject("mine").getString("username"));
        assertEquals("收到,正在汇总", sent.getJSONObject("mine").getString("content"));
        assertEquals(1, sent.getJSONObject("to").getIntValue("id"));
        // The page's socket echoes it back through the bridge.
        ChattingSocketFragment.JavascriptInterface page = (ChattingSocketFragment.JavascriptInterface) shadowOf(chat.chatWebView).getJavascriptInterface("chatsocket");
        page.onGetMessage("{\"type\":\"chatMessage\",\"data\":{\"avatar\":\"\",\"cid\":\"2\",\"content\":\"收到,正在汇总\",\"fromid\":\"3\",\"id\":\"2\",\"mine\":\"true\",\"timestamp\":\"1717207300000\",\"type\":\"group\",\"username\":\"李四-13800000002\"}}");
        waitFor("own message listed", () -> chat.lvView.getAdapter().getCount() == 2);
        assertEquals("收到,正在汇总", row(1, R.id.tvContent));

        // The expert opinion screen comes back to the room with the opinion, which is sent there.
        chat.imgSelVoice.performClick();
        ExpertOpinionActivity expert = start(ExpertOpinionActivity.class, next(ExpertOpinionActivity.class));
        ((EditText) expert.findViewById(R.id.edtOpinion)).setText("加固堤坝");
        expert.findViewById(R.id.btnSend).performClick();
        list.newIntent(next(VMeetingListActivity.class));
        assertEquals("专家意见:加固堤坝", sentToPage().getJSONObject("mine").getString("content"));
    }

    @Test
    public void roomRefusedToNonMember() throws Exception {
        ConfigUtils.setUserId(app, "5"); // 赵六 is not in the room
        ActivityController<VMeetingListActivity> c = Robolectric.buildActivity(VMeetingListActivity.class).setup();
        ListView rooms = (ListView) c.get().findViewById(R.id.lvView);
        waitFor("rooms", () -> rooms.getAdapter().getCount() == 1);
        rooms.performItemClick(null, 0, 0);
        waitFor("refused", () -> "不在会议中".equals(lastToast()));
        assertNull(c.get().getFragmentManager().findFragmentById(R.id.fragChat));
        assertEquals(View.VISIBLE, rooms.getVisibility());
    }

    @Test
    public void meetingMembers() throws Exception {
        openRoom();
        list.get().onOptionsItemSelected(new RoboMenuItem(1));
        MeetingUsersActivity users = start(MeetingUsersActivity.class, next(MeetingUsersActivity.class));
        ListView lv = (ListView) users.findViewById(R.id.lvData);
        waitFor("members", () -> lv.getAdapter().getCount() == 2);
        assertEquals("张三 - 办公室", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.txtLeaderName)).getText().toString());
        assertEquals("李四 - 应急值守处", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.txtLeaderName)).getText().toString());
    }

    /** 张三's video meeting with 李四, opened directly against the MCU stand-in. */
    private ActivityController<VMeetingActivity> meetingOfZhangsan() throws Exception {
        McuServer mcu = servers.startMcu();
        ConfigUtils.setMeetingServerUrl(app, mcu.host());
        return Robolectric.buildActivity(VMeetingActivity.class,
                new Intent().putExtra("hostname", "张三").putExtra("users", "张三,李四")).setup();
    }

    /** A picked video of which no thumbnail can be made isn't sent: the wait closes and the user is told. */
    @Test
    public void meetingVideoWithoutThumbnailIsReported() throws Exception {
        ActivityController<VMeetingActivity> vm = meetingOfZhangsan();
        try {
            File clip = new File(tmp.getRoot(), "clip.mp4");
            Files.write(clip.toPath(), new byte[4096]);
            vm.get().sendSelectVideo(Uri.fromFile(clip));
            waitFor("failure toast", () -> "发送视频失败,请重新发送".equals(lastToast()));
            assertFalse(((BaseActivity) vm.get()).kProgressHUD.isShowing());
        } finally {
            vm.pause().stop().destroy();
        }
    }

    /** A photo sent in the meeting chat shows at once as the sender's own image row. */
    @Test
    public void meetingPhotoShowsAsOwnRow() throws Exception {
        ActivityController<VMeetingActivity> vm = meetingOfZhangsan();
        try {
            ListView lv = (ListView) vm.get().findViewById(R.id.lvView);
            File photo = new File(tmp.getRoot(), "photo.jpg");
            Files.write(photo.toPath(), new byte[4096]);
            vm.get().uploadImageFile(photo);
            waitFor("own image row", () -> lv.getAdapter().getCount() == 1);
        } finally {
            vm.pause().stop().destroy();
        }
    }

    /** In the video meeting 王五 invites 李四, then 张三 hands the chair to 王五; the commands after that are still
     *  handled (a report request is refused outside the free state). */
    @Test
    public void meetingChairHandedToInviter() throws Exception {
        McuServer mcu = servers.startMcu();
        ConfigUtils.setMeetingServerUrl(app, mcu.host());
        openRoom();
        list.get().onOptionsItemSelected(new RoboMenuItem(2));
        ActivityController<VMeetingActivity> vm = Robolectric.buildActivity(VMeetingActivity.class, next(VMeetingActivity.class)).setup();
        try {
            waitFor("join request to the host", () -> mcu.commands.contains("李四>张三 116 0 李四"));
            mcu.send("张三", "李四", 103, 0, "张三");
            waitFor("join accepted", () -> mcu.commands.contains("李四>张三 104 0 李四"));
            mcu.send("王五", "李四", 103, 0, "王五");
            mcu.send("张三", "李四", 107, 0, "王五");
            mcu.send("赵六", "李四", 128, 0, "赵六");
            waitFor("report refused", () -> mcu.commands.contains("李四>赵六 129 0 李四"));
        } finally {
            vm.pause().stop().destroy();
        }
    }

    /** The room's video meeting: the SDK logs in to the configured MCU and asks the room's host to join; the host accepts.
     *  Its chat loads the room members' earlier meeting text from the IM server, and a text sent there reaches 张三. */
    @Test
    public void meetingScreen() throws Exception {
        McuServer mcu = servers.startMcu();
        ConfigUtils.setMeetingServerUrl(app, mcu.host());
        ImPeer zs = new ImPeer(servers.imPort(), "00000000-0000-4000-8000-000000000002");
        zs.send(6, 3, -1, "请汇报水位", "00000000-0000-4000-8000-000000000003");
        zs.next(15);
        openRoom();
        imService = Robolectric.buildService(IMService.class).create().startCommand(0, 1).get();
        waitFor("IM connection", () -> imService.serverStatus == 1);
        list.get().onOptionsItemSelected(new RoboMenuItem(2));
        ActivityController<VMeetingActivity> vm = Robolectric.buildActivity(VMeetingActivity.class, next(VMeetingActivity.class)).setup();
        try {
            waitFor("meeting history", () -> vm.get().lstData.size() == 1 && "请汇报水位".equals(vm.get().lstData.get(0).getSendContent()));
            vm.get().etSendmessage.setText("水位正常");
            vm.get().btnSend.performClick();
            assertEquals("水位正常", zs.text(zs.next(6)));
            waitFor("join request to the host", () -> mcu.commands.contains("李四>张三 116 0 李四"));
            mcu.send("张三", "李四", 103, 0, "张三");
            waitFor("join accepted", () -> mcu.commands.contains("李四>张三 104 0 李四"));
        } finally {
            vm.pause().stop().destroy();
            zs.close();
        }
    }
}
