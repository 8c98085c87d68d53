package com.dalvonix.emapp.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.message.DisplayImageActivity;
import com.dalvonix.emapp.message.NewMessageActivity;
import com.dalvonix.emapp.message.video.VideoActivity;
import com.dalvonix.emapp.pladocument.PlaDocumentActivity;
import com.dalvonix.emapp.users.UsersMainActivity;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class GuardJobsTest extends AppTestBase {
    @Before
    public void login() {
        saveLogin("wangwu", "123456", "00000000-0000-4000-8000-000000000004", "王五");
        ConfigUtils.setUserId(app, "4");
        ConfigUtils.setOrgId(app, "5");
        ConfigUtils.setOrgName(app, "海滨街道应急站");
        ConfigUtils.setPhone800(app, "8000004");
    }

    @Test
    public void listSearchAndLoadMore() throws Exception {
        for (int i = 1; i <= 20; i++) saveEvent("eventTitle", "巡查记录" + i, "occurTime", "2024-06-02 10:00:00");
        MainActivityQd main = start(MainActivityQd.class, null);
        Field menu = MainActivityQd.class.getDeclaredField("popupMenu");
        menu.setAccessible(true);
        ((PopupMenu) menu.get(main)).getMenu().performIdentifierAction(R.id.actGudEvent, 0);
        Intent intent;
        do intent = nextStarted("guard list"); while (!GuardMainActivity.class.getName().equals(intent.getComponent().getClassName()));
        final GuardMainActivity guard = start(GuardMainActivity.class, intent);
        waitFor("first page and the load-more row", () -> guard.lvData.getCount() == 21);
        assertEquals("巡查记录20", text(row(guard.lvData, 0), R.id.tvEventname));
        assertEquals("报告人:张三", text(row(guard.lvData, 0), R.id.tvReporter));
        assertEquals("点击加载更多数据", text(row(guard.lvData, 20), R.id.textView));
        guard.lvData.performItemClick(row(guard.lvData, 20), 20, 0);
        waitFor("second page", () -> guard.lvData.getCount() == 21 && !guard.hasMore);
        assertEquals("海滨路积水", text(row(guard.lvData, 20), R.id.tvEventname));
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(guard.swipe)).onRefresh();
        waitFor("refreshed first page", () -> guard.lvData.getCount() == 21 && guard.hasMore);

        click(guard.btnSearch);
        assertEquals("请输入搜索条件", lastToast());
        guard.edtSearch.setText("积水");
        click(guard.btnSearch);
        waitFor("search result", () -> guard.lvData.getCount() == 1 && !guard.swipe.isRefreshing());
        assertEquals("海滨路积水", text(row(guard.lvData, 0), R.id.tvEventname));
        guard.edtSearch.setText("地震");
        guard.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("empty search result", () -> "未查询到符合条件记录".equals(lastToast()) && guard.lvData.getCount() == 0);

        // A user id that is not a number makes the load fail, not the worker thread.
        ConfigUtils.setUserId(app, "");
        ShadowToast.reset();
        start(GuardMainActivity.class, null);
        waitFor("failed load", () -> "未查询到符合条件记录".equals(lastToast()));
    }

    @Test
    public void reportNewEventThroughTheWizard() throws Exception {
        final GuardMainActivity guard = start(GuardMainActivity.class, null);
        waitFor("first page", () -> guard.lvData.getCount() == 1);
        assertTrue(shadowOf(guard).clickMenuItem(R.id.menu_add));
        Intent typeReq = expect(GudEventTypeActivity.class);
        GudEventTypeActivity type = start(GudEventTypeActivity.class, typeReq);
        type.listView.performItemClick(row(type.listView, 1), 1, 0);
        type.listView.performItemClick(row(type.listView, 3), 3, 0);
        Intent add1Req = expect(GudEventAdd1Activity.class);
        final GudEventAdd1Activity add1 = start(GudEventAdd1Activity.class, add1Req);
        waitFor("dictionary with the picked type", () -> "交通运输事故".equals(add1.edtEventType2.getSelectedItem())
                && add1.edtEventArea.getCount() == 3);
        assertEquals("事故灾难", add1.edtEventType1.getSelectedItem());

        click(add1.btnNext);
        assertEquals("请输入事件名称", lastToast());
        add1.edtEnventTitle.setText("货车侧翻");
        click(add1.btnNext);
        assertEquals("请选择事件发生时间", lastToast());
        click(add1.btnSelTime);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(add1.edtEnventDate.getText().toString().isEmpty());
        click(add1.btnNext);
        assertEquals("请输入事件具体地址", lastToast());
        add1.edtEventArea.setSelection(2);
        add1.edtEnventAddress.setText("滨海大道1号");
        add1.edtEnventInfo.setText("货车侧翻,一人受伤。");
        click(add1.btnNext);

        Intent docReq = expect(GudEventAddDocListActivity.class);
        final GudEventAddDocListActivity docs = start(GudEventAddDocListActivity.class, docReq);
        waitFor("linked plans", () -> docs.LstFile.getCount() == 1);
        assertEquals("市安全生产事故灾难应急预案", text(row(docs.LstFile, 0), R.id.textView));
        docs.LstFile.performItemClick(row(docs.LstFile, 0), 0, 0);

        Intent add2Req = expect(GudEventAdd2Activity.class);
        GudEventAdd2Activity add2 = start(GudEventAdd2Activity.class, add2Req);
        add2.edtHWoundCnt.setText("1");
        add2.edtMissCnt.setText("一");
        click(add2.btnNext);
        assertEquals("失踪人数填写数字", lastToast());
        click(add2.btnNext);

        Intent add3Req = expect(GudEventAdd3Activity.class);
        final GudEventAdd3Activity add3 = start(GudEventAdd3Activity.class, add3Req);
        File picked = tmp.newFile("record.txt");
        write(picked, "现场处置记录");
        assertTrue(shadowOf(add3).clickMenuItem(R.id.menu_file));
        idle();
        Intent pick = expect(null);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(add3).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("uploaded file", () -> add3.LstFile.getCount() == 1);
        click(add3.btnNext);

        Intent add4Req = expect(GudEventAdd4Activity.class);
        GudEventAdd4Activity add4 = start(GudEventAdd4Activity.class, add4Req);
        assertEquals("事故灾难-交通运输事故", add4.edtEnventType.getText().toString());
        click(add4.btnNext);
        assertEquals("请选择事件等级", lastToast());
        add4.RbEventLevel3.setChecked(true);
        ConfigUtils.setOrgId(app, "");
        click(add4.btnNext);
        waitFor("refused save", () -> String.valueOf(lastToast()).startsWith("事件上报失败,失败原因："));
        ConfigUtils.setOrgId(app, "5");
        click(add4.btnNext);

        Intent add5Req = expect(GudEventAdd5Activity.class);
        GudEventAdd5Activity add5 = start(GudEventAdd5Activity.class, add5Req);
        click(((GudEventSaveResultDialog) ShadowDialog.getLatestDialog()).btnClose);
        back(add4, add5Req, add5);
        back(add3, add4Req, add4);
        back(add2, add3Req, add3);
        back(docs, add2Req, add2);
        back(add1, docReq, docs);
        back(type, add1Req, add1);
        back(guard, typeReq, type);
        waitFor("reloaded list", () -> guard.lvData.getCount() == 2);
        assertEquals("货车侧翻", text(row(guard.lvData, 0), R.id.tvEventname));

        JSONObject saved = history(guard.lstData.get(0).getGudEvnId()).getJSONObject(0);
        assertEquals("12200", saved.getString("evnType2"));
        assertEquals("D03", saved.getString("districtId"));
        assertEquals(4, saved.getInt("planBaseId"));
        assertEquals(2, saved.getInt("eventGrade"));
        assertEquals(0, saved.getInt("evnStatus"));
        assertEquals("海滨街道应急站", saved.getString("reportFirstUnitName"));
        JSONObject upload = saved.getJSONArray("uploadInfoList").getJSONObject(0);
        assertEquals(6, upload.getInt("fileType"));
        assertEquals("现场处置记录", get(upload.getString("fileUrl")));
    }

    // ---- helpers

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ButterKnife's click guard lets a click through only after the main looper has run. */
    private void click(View v) {
        idle();
        v.performClick();
        idle();
    }

    private View row(ListView lv, int position) {
        idle();
        shadowOf(lv).populateItems();
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next activity the app starts must be of this class (or, for null, an outside one). */
    private Intent expect(Class<?> cls) throws Exception {
        Intent i = nextStarted(cls == null ? "outside activity" : cls.getSimpleName());
        if (cls != null) assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Hands a finished screen's result to the screen that started it, as the system does. */
    private void back(Activity parent, Intent request, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Saves a report on the Hisense server as another user's app would. */
    private JSONObject saveEvent(Object... kv) throws Exception {
        JSONObject e = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) e.put((String) kv[i], kv[i + 1]);
        JSONObject user = new JSONObject().put("userId", 2).put("userName", "张三").put("userTel", "8000002")
                .put("userUnitId", 2).put("userUnitName", "办公室");
        return new JSONObject(post("saveEvnInfo/", "application/json", new JSONObject().put("evnInfo", e).put("userInfo", user).toString()))
                .getJSONObject("evnInfo");
    }

    private JSONArray history(Object gudEvnId) throws Exception {
        return new JSONObject(post("searchEvnInfo/", "application/x-www-form-urlencoded", "gudEvnId=" + gudEvnId)).getJSONArray("evnInfoList");
    }

    private String post(String call, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ConfigUtils.getHisenseServerUrl(app) + "rest/appGudEvn/" + call).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private static String get(String url) throws Exception {
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private static void write(File f, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
