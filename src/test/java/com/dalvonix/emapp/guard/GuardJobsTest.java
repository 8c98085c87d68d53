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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.message.DisplayImageActivity;
import com.dalvonix.emapp.message.NewMessageActivity;
import com.dalvonix.emapp.message.video.VideoActivity;
import com.dalvonix.emapp.net.NetUtils;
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
import java.net.InetAddress;
import java.net.ServerSocket;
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
        // The main screen sets up the data-server services before its menu opens these screens.
        NetUtils.initNet();
    }

    @Test
    public void listSearchAndLoadMore() throws Exception {
        for (int i = 1; i <= 20; i++) saveEvent("eventTitle", "巡查记录" + i, "occurTime", "2024-06-02 10:00:00");
        // MainActivityQd's "more" menu (actGudEvent) starts it with no extras.
        final GuardMainActivity guard = start(GuardMainActivity.class, null);
        waitFor("first page and the load-more row", () -> guard.lvData.getCount() == 21);
        assertEquals("巡查记录20", text(row(guard.lvData, 0), R.id.tvEventname));
        assertEquals("报告人:张三", text(row(guard.lvData, 0), R.id.tvReporter));
        assertEquals("点击加载更多数据", text(row(guard.lvData, 20), R.id.textView));
        guard.lvData.performItemClick(row(guard.lvData, 20), 20, 0);
        waitFor("second page", () -> !guard.swipe.isRefreshing() && guard.lstData.size() == 21 && !guard.hasMore);
        assertEquals("海滨路积水", text(row(guard.lvData, 20), R.id.tvEventname));
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        guard.swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(guard.swipe)).onRefresh();
        waitFor("refreshed first page", () -> !guard.swipe.isRefreshing() && guard.lstData.size() == 20 && guard.hasMore);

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
        shadowOf(guard).clickMenuItem(R.id.menu_add);
        Intent typeReq = expect(GudEventTypeActivity.class);
        final GudEventTypeActivity type = start(GudEventTypeActivity.class, typeReq);
        waitFor("event types", () -> type.listView.getCount() == 4);
        type.listView.performItemClick(row(type.listView, 1), 1, 0);
        type.listView.performItemClick(row(type.listView, 4), 4, 0); // after the data server's 全部 row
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
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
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
        shadowOf(add3).clickMenuItem(R.id.menu_file);
        idle();
        Intent pick = expect(null);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(add3).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("uploaded file", () -> add3.LstFile.getCount() == 1);
        File photo = tmp.newFile("scene.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add3).clickMenuItem(R.id.menu_image);
        idle();
        Intent pickImage = expect(null);
        assertEquals("image/*", pickImage.getType());
        shadowOf(add3).receiveResult(pickImage, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("uploaded image", () -> add3.LstFile.getCount() == 2);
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
        JSONArray uploads = saved.getJSONArray("uploadInfoList");
        assertEquals(6, uploads.getJSONObject(0).getInt("fileType"));
        assertEquals("现场处置记录", get(uploads.getJSONObject(0).getString("fileUrl")));
        assertEquals(5, uploads.getJSONObject(1).getInt("fileType"));
    }

    /** Every type of the tree is in the first step's dictionary, so the picked 社会安全事件/群体性事件 is kept. */
    @Test
    public void reportKeepsThePickedType() throws Exception {
        final GudEventTypeActivity type = start(GudEventTypeActivity.class, null);
        waitFor("event types", () -> type.listView.getCount() == 4);
        type.listView.performItemClick(row(type.listView, 3), 3, 0);
        type.listView.performItemClick(row(type.listView, 5), 5, 0);
        final GudEventAdd1Activity add1 = start(GudEventAdd1Activity.class, expect(GudEventAdd1Activity.class));
        waitFor("dictionary with the picked type", () -> "群体性事件".equals(add1.edtEventType2.getSelectedItem()));
        assertEquals("社会安全事件", add1.edtEventType1.getSelectedItem());
    }

    /** The type screen opens without waiting for a data server that has yet to answer. */
    @Test
    public void eventTypesLoadWithoutHoldingTheScreen() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            ConfigUtils.setDataServerUrl(app, "http://127.0.0.1:" + silent.getLocalPort() + "/webserver/");
            NetUtils.NetServices.clear();
            NetUtils.initNet();
            long begin = System.currentTimeMillis();
            start(GudEventTypeActivity.class, null);
            assertTrue("opened while the server is silent", System.currentTimeMillis() - begin < 10000);
        }
    }

    /** A first-level type without subtypes saves no second-level type, not the one of the type chosen before. */
    @Test
    public void reportWithATypeWithoutSubtypes() throws Exception {
        File dir = tmp.newFolder("dictionary");
        JSONObject db = new JSONObject(new Scanner(new File("stubs/server/data.json"), "UTF-8").useDelimiter("\\A").next());
        db.getJSONArray("dicStore").put(new JSONObject().put("dicStoreId", 500).put("dicStoreNo", "15000")
                .put("dataName", "其他突发事件").put("dataType", "EVNTYPE").put("supDicStoreId", "0"));
        write(new File(dir, "data.json"), db.toString());
        restartServers(dir);
        final GudEventAdd1Activity add1 = start(GudEventAdd1Activity.class, null);
        waitFor("first type's subtypes", () -> "水旱灾害".equals(add1.edtEventType2.getSelectedItem()) && add1.edtEventArea.getCount() == 3);
        add1.edtEventType1.setSelection(4);
        waitFor("no subtypes", () -> add1.edtEventType2.getCount() == 0);
        JSONObject info = filledAndNext(add1);
        assertEquals("15000", info.getString("evnType1"));
        assertEquals("", info.getString("evnType2"));
    }

    /** With the dictionary server down no type or district can be chosen, and Next goes on without them. */
    @Test
    public void reportWithTheDictionaryDown() throws Exception {
        ConfigUtils.setHisenseServer(app, "http://127.0.0.1:1/");
        GudEventAdd1Activity add1 = start(GudEventAdd1Activity.class, null);
        JSONObject info = filledAndNext(add1);
        assertEquals("", info.getString("evnType1"));
        assertEquals("", info.getString("districtId"));
    }

    @Test
    public void followUpReportOnAnEvent() throws Exception {
        JSONObject first = saveEvent("eventTitle", "货车侧翻", "occurTime", "2024-06-03 09:30:00", "occurAddr", "滨海大道1号",
                "coordX", 120.2, "coordY", 35.96, "evnType1", "12000", "evnType1Name", "事故灾难", "evnType2", "12200",
                "evnType2Name", "交通运输事故", "districtId", "D03", "districtName", "西海岸新区", "planId", 4, "planBaseId", 4,
                "eventGrade", 2, "deathNum", 0, "hwoundedNum", 1, "lwounderNum", 2, "missingNum", 0,
                "uploadInfoList", new JSONArray().put(new JSONObject().put("fileName", "scene.jpg").put("fileUrl", "http://127.0.0.1/files/scene.jpg").put("fileType", 5)));
        final GuardMainActivity guard = start(GuardMainActivity.class, null);
        waitFor("list", () -> guard.lvData.getCount() == 2);
        guard.lvData.performItemClick(row(guard.lvData, 0), 0, 0);
        click(row(guard.lvData, 0).findViewById(R.id.btnContinueReport));

        final GudEventAdd1Activity add1 = start(GudEventAdd1Activity.class, expect(GudEventAdd1Activity.class));
        assertEquals("货车侧翻", add1.edtEnventTitle.getText().toString());
        assertEquals("120.2,35.96", add1.edtEnventPoint.getText().toString());
        waitFor("the event's types and district chosen", () -> "交通运输事故".equals(add1.edtEventType2.getSelectedItem())
                && "西海岸新区".equals(add1.edtEventArea.getSelectedItem()));
        assertEquals("事故灾难", add1.edtEventType1.getSelectedItem());
        click(add1.btnNext);

        GudEventAdd2Activity add2 = start(GudEventAdd2Activity.class, expect(GudEventAdd2Activity.class));
        assertEquals("2", add2.edtLWoundCnt.getText().toString());
        add2.edtLWoundCnt.setText("3");
        click(add2.btnNext);
        GudEventAdd3Activity add3 = start(GudEventAdd3Activity.class, expect(GudEventAdd3Activity.class));
        assertEquals(1, add3.LstFile.getCount());
        click(add3.btnNext);
        GudEventAdd4Activity add4 = start(GudEventAdd4Activity.class, expect(GudEventAdd4Activity.class));
        assertTrue(add4.RbEventLevel3.isChecked());
        click(add4.btnNext);
        start(GudEventAdd5Activity.class, expect(GudEventAdd5Activity.class));
        click(((GudEventSaveResultDialog) ShadowDialog.getLatestDialog()).btnSendMsg);
        assertEquals("事故报告:2024-06-03 09:30:00在滨海大道1号发生货车侧翻,3人轻伤,1人重伤,0人死亡,0人失踪。",
                expect(NewMessageActivity.class).getStringExtra("message"));

        JSONArray reports = history(first.getInt("gudEvnId"));
        assertEquals(2, reports.length());
        JSONObject followUp = reports.getJSONObject(1);
        assertEquals(first.getString("eventNo"), followUp.getString("eventNo"));
        assertEquals(1, followUp.getInt("evnStatus"));
        assertEquals(3, followUp.getInt("lwounderNum"));
        assertEquals("scene.jpg", followUp.getJSONArray("uploadInfoList").getJSONObject(0).getString("fileName"));
    }

    @Test
    public void viewReportAttachmentsAndHistory() throws Exception {
        write(new File(tmp.getRoot(), "server/files/record.txt"), "现场处置记录");
        String files = "http://127.0.0.1:" + servers.httpPort() + "/files/";
        JSONObject first = saveEvent("eventTitle", "货车侧翻", "occurTime", "2024-06-03 09:30:00", "occurAddr", "滨海大道1号",
                "deathNum", 0, "hwoundedNum", 1, "lwounderNum", 2, "missingNum", 0);
        saveEvent("eventNo", first.getString("eventNo"), "eventTitle", "货车侧翻", "occurTime", "2024-06-03 09:30:00",
                "occurAddr", "滨海大道1号", "evnType1Name", "事故灾难", "evnType2Name", "交通运输事故", "districtName", "西海岸新区",
                "eventGrade", 2, "deathNum", 0, "hwoundedNum", 1, "lwounderNum", 3, "missingNum", 0, "uploadInfoList", new JSONArray()
                        .put(new JSONObject().put("fileName", "scene.jpg").put("fileUrl", files + "scene.jpg").put("fileType", 5))
                        .put(new JSONObject().put("fileName", "scene.mp4").put("fileUrl", files + "scene.mp4").put("fileType", 7))
                        .put(new JSONObject().put("fileName", "record.txt").put("fileUrl", files + "record.txt").put("fileType", 6))
                        .put(new JSONObject().put("fileName", "gone.txt").put("fileUrl", files + "gone.txt").put("fileType", 6)));
        final GuardMainActivity guard = start(GuardMainActivity.class, null);
        waitFor("list with the latest report", () -> guard.lvData.getCount() == 2);
        click(row(guard.lvData, 0).findViewById(R.id.btnDetail));

        Intent detailReq = expect(GudEventViewDetail.class);
        final GudEventViewDetail detail = start(GudEventViewDetail.class, detailReq);
        assertEquals("货车侧翻", detail.eventTitle.getText().toString());
        assertEquals("续报", detail.evnStatus.getText().toString());
        assertEquals("西海岸新区 滨海大道1号", detail.OccerAddress.getText().toString());
        assertEquals("事故灾难-交通运输事故", detail.evnType.getText().toString());
        assertEquals("较大", detail.evnGrade.getText().toString());
        assertEquals("3", detail.edtLWoundCnt.getText().toString());
        detail.LstFile.performItemClick(row(detail.LstFile, 0), 0, 0);
        assertEquals(files + "scene.jpg", expect(DisplayImageActivity.class).getStringExtra("imgUrl"));
        detail.LstFile.performItemClick(row(detail.LstFile, 1), 1, 0);
        assertEquals(files + "scene.mp4", expect(VideoActivity.class).getStringExtra("VIDEO_URL"));
        detail.LstFile.performItemClick(row(detail.LstFile, 2), 2, 0);
        Intent open = expect(null);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("现场处置记录", new Scanner(new File(open.getData().getPath()), "UTF-8").useDelimiter("\\A").next());
        detail.LstFile.performItemClick(row(detail.LstFile, 3), 3, 0); // no longer on the server
        waitFor("download failure shown", () -> "下载文件失败".equals(lastToast()));

        idle();
        assertTrue(detail.toolbar.getMenu().findItem(R.id.menu_history) != null);
        shadowOf(detail).clickMenuItem(R.id.menu_history);
        Intent historyReq = expect(GudEventHistory.class);
        assertEquals(first.getString("gudEvnId"), historyReq.getStringExtra("gudEvnId"));
        final GudEventHistory history = start(GudEventHistory.class, historyReq);
        final ListView reports = (ListView) history.findViewById(R.id.lvData);
        waitFor("both reports", () -> reports.getCount() == 2);
        assertTrue(text(row(reports, 0), android.R.id.text2).startsWith("初报"));
        assertTrue(text(row(reports, 1), android.R.id.text2).startsWith("续报"));
        reports.performItemClick(row(reports, 0), 0, 0);
        Intent firstReq = expect(GudEventViewDetail.class);
        GudEventViewDetail firstReport = start(GudEventViewDetail.class, firstReq);
        assertEquals("初报", firstReport.evnStatus.getText().toString());
        assertEquals("2", firstReport.edtLWoundCnt.getText().toString());
        idle();
        assertNull(firstReport.toolbar.getMenu().findItem(R.id.menu_history));
    }

    @Test
    public void pickPointOnTheMapAndShowTheResourceMap() throws Exception {
        GudEventAdd1Activity add1 = start(GudEventAdd1Activity.class, null);
        click(add1.btnMap);
        Intent mapReq = expect(GudEventAddMapActivity.class);
        assertEquals("119.9747", mapReq.getStringExtra("lon"));
        assertEquals("35.815", mapReq.getStringExtra("lat"));
        GudEventAddMapActivity map = start(GudEventAddMapActivity.class, mapReq);
        WebView web = (WebView) map.findViewById(R.id.mapWebView);
        String login = shadowOf(web).getLastLoadedUrl();
        assertEquals(ConfigUtils.getHisenseLoginUrl(app) + "http%3A%2F%2F203.0.113.12%3A8080%2Fmain-smart%2Fempmap.jsp%3F", login);
        shadowOf(web).getWebViewClient().onPageFinished(web, login);
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("javascript:.*'username'\\)\\.value = 'wangwu';.*'password'\\)\\.value = '123456';.*login_button.*"));
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://203.0.113.12:8080/main-smart/empmap.jsp?ticket=ST-1");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("app.map.setCenter(new SuperMap.LonLat(119.9747, 35.815), 5)"));
        // a login page of another server gets no credentials
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://198.51.100.7/cas/login?service=x");
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("123456"));
        ((GudEventAddMapActivity.MapAction) shadowOf(web).getJavascriptInterface("mapaction")).setPoint("120.38", "36.07");
        click(map.findViewById(R.id.btnOk));
        back(add1, mapReq, map);
        assertEquals("120.38,36.07", add1.edtEnventPoint.getText().toString());

        GudResMapActivity res = start(GudResMapActivity.class, new Intent().putExtra("gis_latitude", "35.96").putExtra("gis_longitude", "120.2"));
        WebView resWeb = res.mapWebView;
        assertEquals(login, shadowOf(resWeb).getLastLoadedUrl());
        assertTrue(shadowOf(resWeb).getJavascriptInterface("mapaction") != null);
        shadowOf(resWeb).getWebViewClient().onPageFinished(resWeb, login);
        assertTrue(shadowOf(resWeb).getLastLoadedUrl().contains("document.getElementById('login_button').click();"));
        shadowOf(resWeb).getWebViewClient().onPageFinished(resWeb, "http://203.0.113.12:8080/main-smart/");
        assertEquals(ConfigUtils.getHisenseServer(app) + "main-map-cas1/supermap/index.html", shadowOf(resWeb).getLastLoadedUrl());
        shadowOf(resWeb).getWebViewClient().onPageFinished(resWeb, "http://203.0.113.12:8080/main-map-cas1/index.jsp");
        assertEquals("javascript:app.map.setCenter(new SuperMap.LonLat(120.2, 35.96), 5);", shadowOf(resWeb).getLastLoadedUrl());
        shadowOf(resWeb).getWebViewClient().onPageFinished(resWeb, "http://203.0.113.12:8080/main-smart/empmap.jsp?ticket=ST-2");
        assertTrue(shadowOf(resWeb).getLastEvaluatedJavascript().startsWith("javascript:$('div.nav-title')[0].style.display='none';"));
        res.checkBox1.setChecked(true);
        assertEquals("javascript:app.showLayer(\"yjpt_storage_layer\")", shadowOf(resWeb).getLastLoadedUrl());
        res.checkBox8.setChecked(true);
        assertEquals("javascript:app.showLayer(\"yjpt_camera_layer\")", shadowOf(resWeb).getLastLoadedUrl());
        res.checkBox1.setChecked(false);
        assertEquals("javascript:app.removeLayer(\"yjpt_storage_layer\")", shadowOf(resWeb).getLastLoadedUrl());
        click(res.btnBack);
        assertTrue(res.isFinishing());
    }

    @Test
    public void detailsOfTwoRowsTappedOneAfterTheOther() throws Exception {
        saveEvent("eventTitle", "井盖缺失", "occurTime", "2024-06-04 07:00:00", "occurAddr", "南京路12号");
        final GuardMainActivity guard = start(GuardMainActivity.class, null);
        waitFor("list", () -> guard.lvData.getCount() == 2);
        View newer = row(guard.lvData, 0).findViewById(R.id.btnDetail);
        View older = row(guard.lvData, 1).findViewById(R.id.btnDetail);
        newer.performClick();
        older.performClick();
        Thread.sleep(1000); // both answers are in before the screen handles the first
        String first = new JSONObject(expect(GudEventViewDetail.class).getStringExtra("evninfo")).getString("eventTitle");
        String second = new JSONObject(expect(GudEventViewDetail.class).getStringExtra("evninfo")).getString("eventTitle");
        assertEquals("[井盖缺失, 海滨路积水]", new java.util.TreeSet<>(java.util.Arrays.asList(first, second)).toString());
    }

    @Test
    public void perEventActionsAndIncompleteEvents() throws Exception {
        saveEvent("eventTitle", "井盖缺失", "occurTime", "2024-06-04 07:00:00", "occurAddr", "南京路12号");
        final GuardMainActivity guard = start(GuardMainActivity.class, null);
        waitFor("list", () -> guard.lvData.getCount() == 2);
        guard.lvData.performItemClick(row(guard.lvData, 1), 1, 0);
        click(row(guard.lvData, 1).findViewById(R.id.btnOperDocument));
        Intent plan = expect(PlaDocumentActivity.class);
        assertEquals(2, plan.getIntExtra("docId", 0));
        assertEquals("海滨路积水", plan.getStringExtra("docTitle"));
        click(row(guard.lvData, 1).findViewById(R.id.btnShowMessage));
        assertEquals("事故报告:2024-06-01 08:40:00在海滨路与南京路路口发生海滨路积水,1人轻伤,0人重伤,0人死亡,0人失踪。",
                expect(NewMessageActivity.class).getStringExtra("message"));
        click(row(guard.lvData, 1).findViewById(R.id.btnContract));
        expect(UsersMainActivity.class);
        click(row(guard.lvData, 1).findViewById(R.id.btnReportMap));
        Intent map = expect(GudResMapActivity.class);
        assertEquals("35.815", map.getStringExtra("gis_latitude"));
        assertEquals("119.9747", map.getStringExtra("gis_longitude"));

        // The new event has no linked plan, casualty counts or point.
        click(row(guard.lvData, 0).findViewById(R.id.btnOperDocument));
        assertEquals("该事件没有关联预案", lastToast());
        click(row(guard.lvData, 0).findViewById(R.id.btnShowMessage));
        waitFor("incomplete message", () -> "事件信息不完整".equals(lastToast()));
        click(row(guard.lvData, 0).findViewById(R.id.btnReportMap));
        assertEquals("未设定事件发生坐标", lastToast());
        map = expect(GudResMapActivity.class);
        assertEquals("35.815", map.getStringExtra("gis_latitude"));
        assertEquals("119.9747", map.getStringExtra("gis_longitude"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers

    /** Fills the first step's required fields, presses Next and gives the event that goes on to the plan list. */
    private JSONObject filledAndNext(GudEventAdd1Activity add1) throws Exception {
        add1.edtEnventTitle.setText("人员聚集");
        add1.edtEnventDate.setText("2024-06-03 09:30:00");
        add1.edtEnventAddress.setText("滨海大道1号");
        click(add1.btnNext);
        return new JSONObject(expect(GudEventAddDocListActivity.class).getStringExtra("evninfo"));
    }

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
