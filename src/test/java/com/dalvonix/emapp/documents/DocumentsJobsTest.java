package com.dalvonix.emapp.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvonix.empapp.R;
import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.flowdocument.FlowDocumentActivity;
import com.dalvonix.emapp.flowdocument.FlowMainActivity;
import com.dalvonix.emapp.flowdocument.FlowSearchActivity;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.message.ChatingMessageActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.operdocument.OperDocumentActivity;
import com.dalvonix.emapp.otherdocument.OtherDocListActivity;
import com.dalvonix.emapp.pladocument.OperSearchActivity;
import com.dalvonix.emapp.pladocument.PlaAllContentActivity;
import com.dalvonix.emapp.pladocument.PlaDocMainActivity;
import com.dalvonix.emapp.pladocument.PlaDocumentActivity;
import com.dalvonix.emapp.pladocument.PlaDocumentActivityHd;
import com.dalvonix.emapp.plaevent.view.impl.PlaMainActivity;
import com.dalvonix.emapp.search.SearchActivity;
import com.dalvonix.emapp.users.CalcUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class DocumentsJobsTest extends AppTestBase {
    @Before
    public void appStart() {
        saveLogin("zhangsan", "123456", "00000000-0000-4000-8000-000000000002", "张三");
        NetUtils.initNet();
    }

    private static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.tvTitle);
    }

    /** A list tap, as a person makes it: not within CalcUtils' 500 ms of the one before. */
    private static void tap(ListView lv, int pos) throws Exception {
        java.lang.reflect.Field last = CalcUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
    }

    private Intent started(Class<?> cls) throws Exception {
        Intent i = nextStarted(cls.getSimpleName());
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Lets the frames run that lay out pagers and tab hosts. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean pdfDownloaded(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        return f.isFile() && new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").startsWith("%PDF");
    }

    /** A finger tap on the list's shown row at index, as on the screen. */
    private static void touchRow(ListView lv, int index) {
        View r = lv.getChildAt(index);
        float x = r.getLeft() + r.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first child fragment of the pager's page at index, once it has a view. */
    private Fragment page(OperDocumentActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(index);
        settle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getTag() != null && f.getTag().endsWith(":" + index))
                return f.getChildFragmentManager().getFragments().isEmpty() ? f : f.getChildFragmentManager().getFragments().get(0);
        throw new AssertionError("no page " + index);
    }

    @Test
    public void browsePlansByTypeAndLevel() throws Exception {
        PlaDocMainActivity a = start(PlaDocMainActivity.class, new Intent().putExtra("doctype", "0"));
        assertEquals("预案体系", title(a));
        ListView lv = (ListView) a.findViewById(R.id.lvPlaDocs);
        waitFor("plans", () -> lv.getAdapter().getCount() == 6);
        assertEquals("总体预案", text(row(lv, 0), R.id.tvLabel));
        assertEquals("专项预案", text(row(lv, 1), R.id.tvLabel));

        a.findViewById(R.id.btn_event_2).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView level2 = (ListView) popup.getContentView().findViewById(R.id.lvEventLevel2);
        waitFor("level 2", () -> level2.getAdapter().getCount() == 3);
        assertEquals("水旱灾害", ((TextView) row(level2, 1)).getText().toString());
        tap(level2, 1);
        waitFor("filtered plans", () -> lv.getAdapter().getCount() == 1 && !popup.isShowing());
        assertEquals("市防汛抗旱应急预案", text(row(lv, 0), R.id.tvName));

        tap(lv, 0);
        Intent open = started(PlaDocumentActivity.class);
        assertEquals(2, open.getIntExtra("docId", 0));
        assertEquals("市防汛抗旱应急预案", open.getStringExtra("docTitle"));
    }

    @Test
    public void readPlanSectionsAndItsPdf() throws Exception {
        PlaDocumentActivity a = start(PlaDocumentActivity.class, new Intent().putExtra("docId", 2).putExtra("docTitle", "市防汛抗旱应急预案"));
        Toolbar tb = (Toolbar) a.findViewById(R.id.toolbar);
        waitFor("sections", () -> a.findViewById(R.id.tabs) != null && ((TabLayout) a.findViewById(R.id.tabs)).getTabCount() == 3);
        assertEquals("市防汛抗旱应急预案", tb.getTitle().toString());
        assertEquals("编制目的", ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        a.findViewById(R.id.btn_event_2).performClick();
        waitFor("section 2", () -> ((TabLayout) a.findViewById(R.id.tabs)).getTabCount() == 2);
        settle();
        assertEquals("指挥部", ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        ListView items = (ListView) a.findViewById(R.id.lvData);
        assertTrue(text(row(items, 0), R.id.content).contains("总指挥由分管副市长担任"));

        shadowOf(a).clickMenuItem(R.id.fenjibiaozhun);
        Intent pdf = started(PlaAllContentActivity.class);
        assertEquals("2", pdf.getStringExtra("docid"));
        assertEquals("市防汛抗旱应急预案", pdf.getStringExtra("title"));
        assertEquals("empdoc2.pdf", pdf.getStringExtra("pdfurl"));
        assertTrue(pdfDownloaded("empdoc2.pdf"));

        // A plan without a PDF on the server.
        PlaDocumentActivity quake = start(PlaDocumentActivity.class, new Intent().putExtra("docId", 3));
        shadowOf(quake).clickMenuItem(R.id.fenjibiaozhun);
        waitFor("no pdf toast", () -> "未找到预案对应文件".equals(lastToast()));
    }

    @Test
    public void planClosedWhileItsSectionsLoad() throws Exception {
        ActivityController<PlaDocumentActivity> c = Robolectric.buildActivity(PlaDocumentActivity.class,
                new Intent(app, PlaDocumentActivity.class).putExtra("docId", 2)).create().start().resume();
        c.get().finish();
        c.pause().stop().destroy();
        waitFor("sections", () -> PlaDocumentActivity.lstLevel1.size() == 5);
    }

    @Test
    public void readGradedDocumentsAndHelp() throws Exception {
        PlaDocMainActivity plans = start(PlaDocMainActivity.class, new Intent().putExtra("doctype", "0"));
        ListView lv = (ListView) plans.findViewById(R.id.lvPlaDocs);
        waitFor("plans", () -> lv.getAdapter().getCount() == 6);
        tap(lv, 5);
        Intent byName = started(PlaDocumentActivityHd.class);
        assertFalse(byName.hasExtra("docId"));
        PlaDocumentActivityHd hd = start(PlaDocumentActivityHd.class, byName);
        assertEquals("市突发事件分级标准", title(hd));
        waitFor("grading standard pdf", () -> pdfDownloaded("empdoc6.pdf"));

        OtherDocListActivity others = start(OtherDocListActivity.class, null);
        ListView docs = (ListView) others.findViewById(R.id.lvPlaDocs);
        waitFor("other documents", () -> docs.getAdapter().getCount() == 3);
        tap(docs, 0);
        Intent byId = started(PlaDocumentActivityHd.class);
        assertEquals(31, byId.getIntExtra("docId", 0));
        assertEquals("应急物资储备目录", title(start(PlaDocumentActivityHd.class, byId)));
        waitFor("other document pdf", () -> pdfDownloaded("empdoc31.pdf"));

        // Help from the main screen's menu: the PDF from the assets.
        PlaAllContentActivity help = start(PlaAllContentActivity.class,
                new Intent().putExtra("docid", "0").putExtra("title", "帮助文档").putExtra("pdfurl", "help.pdf"));
        assertEquals("帮助文档", title(help));
        assertTrue(new File(help.getCacheDir(), "help.pdf").length() > 0);
    }

    @Test
    public void readOperationManual() throws Exception {
        PlaDocMainActivity list = start(PlaDocMainActivity.class, new Intent().putExtra("doctype", "1"));
        assertEquals("操作手册", title(list));
        ListView lv = (ListView) list.findViewById(R.id.lvPlaDocs);
        waitFor("manuals", () -> lv.getAdapter().getCount() == 2);
        tap(lv, 0);
        OperDocumentActivity a = start(OperDocumentActivity.class, started(OperDocumentActivity.class));
        assertEquals("防汛抗旱应急操作手册", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        waitFor("tabs", () -> tabs.getTabCount() == 5);
        assertEquals("处置流程", tabs.getTabAt(4).getText().toString());

        // Command org: a person's numbers, dialled from the contact dialog; no talk call without an app user.
        ListView org = (ListView) page(a, 0).getView().findViewById(R.id.listView);
        assertEquals(2, org.getAdapter().getCount());
        tap(org, 0);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("总指挥", text(card.getWindow().getDecorView(), R.id.tvNameDept));
        assertEquals(View.GONE, card.findViewById(R.id.pnlGrouptalk).getVisibility());
        tap((ListView) card.findViewById(R.id.lvPhones), 1);
        Intent dial = nextStarted("dial");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        // Supplies: one contact person gets the goods dialog, two get the number list.
        ExpandableListView goods = (ExpandableListView) page(a, 3).getView().findViewById(R.id.lvView);
        int g = "防汛物资".equals(goods.getExpandableListAdapter().getGroup(0)) ? 0 : 1;
        goods.expandGroup(g);
        int pos = goods.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0));
        goods.performItemClick(null, pos, 0);
        Dialog goodsCard = ShadowDialog.getLatestDialog();
        assertEquals("编织袋", text(goodsCard.getWindow().getDecorView(), R.id.tvGoodsName));
        goodsCard.findViewById(R.id.btnCall).performClick();
        assertEquals("tel:13900000201", nextStarted("dial goods").getDataString());
        goods.expandGroup(1 - g);
        goods.performItemClick(null, goods.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1 - g, 0)), 0);
        ListView two = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvPhones);
        assertEquals("郑科长:13900000203", text(row(two, 1), R.id.tvName));

        // The flow tab: level rule first, then the start of the flow.
        View flow = page(a, 4).getView();
        assertEquals("局部出现险情", text(flow, R.id.tvContent));
        flow.findViewById(R.id.btnBeginFlow).performClick();
        assertEquals("值班员接报后10分钟内报告", text(flow, R.id.tvContent));

        // A manual the server no longer has shows no tabs.
        OperDocumentActivity gone = start(OperDocumentActivity.class, new Intent().putExtra("docId", 99).putExtra("docTitle", "旧手册"));
        waitFor("answer", () -> !gone.kProgressHUD.isShowing());
        assertEquals(0, ((TabLayout) gone.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void searchManualsAndFlows() throws Exception {
        PlaDocMainActivity manuals = start(PlaDocMainActivity.class, new Intent().putExtra("doctype", "1"));
        shadowOf(manuals).clickMenuItem(R.id.action_search);
        OperSearchActivity oper = start(OperSearchActivity.class, started(OperSearchActivity.class));
        oper.findViewById(R.id.btnSearch).performClick();
        assertEquals("请录入查询条件", lastToast());
        ((TextView) oper.findViewById(R.id.edtSearch)).setText("没有这个手册");
        settle();
        oper.findViewById(R.id.btnSearch).performClick();
        waitFor("no manual", () -> "没有符合条件的数据".equals(lastToast()));
        ((TextView) oper.findViewById(R.id.edtSearch)).setText("安全生产");
        settle();
        oper.findViewById(R.id.btnSearch).performClick();
        ListView found = (ListView) oper.findViewById(R.id.listView);
        waitFor("manual found", () -> found.getAdapter().getCount() == 1);
        tap(found, 0);
        Intent open = started(OperDocumentActivity.class);
        assertEquals(12, open.getIntExtra("docId", 0));
        assertEquals("安全生产事故应急操作手册", open.getStringExtra("docTitle"));
        // Searching again while results show, and tapping a shown result before the answer.
        ((TextView) oper.findViewById(R.id.edtSearch)).setText("防汛");
        settle();
        oper.findViewById(R.id.btnSearch).performClick();
        touchRow(found, 0);
        waitFor("second manual found", () -> found.getAdapter().getCount() == 1);
        assertEquals("防汛抗旱应急操作手册", text(row(found, 0), R.id.tvName));

        FlowMainActivity flows = start(FlowMainActivity.class, null);
        shadowOf(flows).clickMenuItem(R.id.action_search);
        FlowSearchActivity search = start(FlowSearchActivity.class, started(FlowSearchActivity.class));
        ((TextView) search.findViewById(R.id.edtSearch)).setText("应急");
        search.findViewById(R.id.btnSearch).performClick();
        ListView res = (ListView) search.findViewById(R.id.listView);
        waitFor("flows found", () -> res.getAdapter().getCount() == 3);
        assertEquals("应急值守工作规程", text(row(res, 0), R.id.tvName));
        tap(res, 0);
        Intent hd = started(PlaDocumentActivityHd.class);
        assertEquals("23", hd.getStringExtra("docId"));
        start(PlaDocumentActivityHd.class, hd);
        waitFor("rules pdf", () -> pdfDownloaded("empdoc23.pdf"));
        tap(res, 2);
        Intent flow = started(FlowDocumentActivity.class);
        assertEquals("21", flow.getStringExtra("docid"));
        assertEquals("防汛应急处置流程", flow.getStringExtra("docname"));
    }

    @Test
    public void otherDocumentsLeadToFlowsByLevelAndStages() throws Exception {
        OtherDocListActivity others = start(OtherDocListActivity.class, null);
        assertEquals("文件资料", title(others));
        ListView docs = (ListView) others.findViewById(R.id.lvPlaDocs);
        waitFor("other documents", () -> docs.getAdapter().getCount() == 3);
        View library = row(docs, 2);
        assertEquals("青岛市常见突发事件协调处置流程库", text(library, R.id.tvName));
        assertEquals(View.GONE, library.findViewById(R.id.pnlLabel).getVisibility());
        tap(docs, 2);
        FlowMainActivity flows = start(FlowMainActivity.class, started(FlowMainActivity.class));
        ListView lv = (ListView) flows.findViewById(R.id.lvPlaDocs);
        waitFor("flows", () -> lv.getAdapter().getCount() == 3);
        flows.findViewById(R.id.btn_event_2).performClick();
        waitFor("level 1 flows", () -> lv.getAdapter().getCount() == 1);
        assertEquals("处置流程", text(row(lv, 0), R.id.tvLabel));
        tap(lv, 0);

        FlowDocumentActivity doc = start(FlowDocumentActivity.class, started(FlowDocumentActivity.class));
        assertEquals("防汛应急处置流程", title(doc));
        waitFor("first stage", () -> doc.findViewById(R.id.tabs) != null && ((TabLayout) doc.findViewById(R.id.tabs)).getTabCount() == 2);
        settle();
        TabLayout tabs = (TabLayout) doc.findViewById(R.id.tabs);
        assertEquals("接报", tabs.getTabAt(0).getText().toString());
        assertTrue(text(doc.getWindow().getDecorView(), R.id.tvContent).startsWith("值班员接到汛情报告后"));

        doc.findViewById(R.id.btn_event_2).performClick();
        waitFor("second stage", () -> "Ⅳ级响应".equals(String.valueOf(((TabLayout) doc.findViewById(R.id.tabs)).getTabAt(0).getText())));
        settle();
        assertEquals("Ⅲ级响应", ((TabLayout) doc.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
        assertEquals("启动\n区指挥部启动Ⅳ级响应,派工作组赶赴现场。", text(doc.getWindow().getDecorView(), R.id.tvContent));
    }

    @Test
    public void leavingAFlowBeforeItsStageArrives() throws Exception {
        ActivityController<FlowDocumentActivity> doc = Robolectric.buildActivity(FlowDocumentActivity.class,
                new Intent(app, FlowDocumentActivity.class).putExtra("docid", "21").putExtra("docname", "防汛应急处置流程"))
                .create().start().resume();
        doc.pause().stop().destroy();
        waitFor("stage answered", () -> NetUtils.client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String label(ListView lv, int pos) {
        return text(row(lv, pos), R.id.title) + ":" + text(row(lv, pos), R.id.content);
    }

    private void search(SearchActivity s, String q) {
        ((TextView) s.findViewById(R.id.edtSearch)).setText(q);
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void mainScreenOpensDocumentsAndSearchesEverything() throws Exception {
        ActivityController<MainActivityQd> screen = Robolectric.buildActivity(MainActivityQd.class).setup();
        MainActivityQd main = screen.get();
        main.findViewById(R.id.iv_plan).performClick();
        assertEquals("0", started(PlaDocMainActivity.class).getStringExtra("doctype"));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_flow).performClick();
        started(OtherDocListActivity.class);
        java.lang.reflect.Field f = MainActivityQd.class.getDeclaredField("popupMenu");
        f.setAccessible(true);
        PopupMenu more = (PopupMenu) f.get(main);
        more.getMenu().performIdentifierAction(R.id.actPlaDoc, 0);
        assertEquals("1", started(PlaDocMainActivity.class).getStringExtra("doctype"));
        more.getMenu().performIdentifierAction(R.id.actHelp, 0);
        Intent help = started(PlaAllContentActivity.class);
        assertEquals("0", help.getStringExtra("docid"));
        assertEquals("help.pdf", help.getStringExtra("pdfurl"));

        startImService();
        waitFor("IM connected", () -> main.isServerConnected);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnSearch).performClick();
        // The main screen's pull-to-refresh header animates by the clock, which Robolectric holds still while it
        // runs the looper: once its delayed auto refresh is due it would spin for ever. Its views go before then.
        screen.pause().stop().destroy();
        SearchActivity s = start(SearchActivity.class, started(SearchActivity.class));
        ListView lv = (ListView) s.findViewById(R.id.listView);

        // Plans, flows and contacts (manuals are left out for this customer type).
        search(s, "应急");
        waitFor("plans, flows, contacts", () -> lv.getAdapter().getCount() == 12);
        while (shadowOf(app).getNextStartedActivity() != null) ; // the IM service's own return to the main screen
        assertEquals("应急预案:市突发事件总体应急预案", label(lv, 0));
        assertEquals("处置流程:防汛应急处置流程", label(lv, 5));
        assertEquals("联系人:指挥中心", label(lv, 8));
        tap(lv, 0);
        assertEquals(1, started(PlaDocumentActivity.class).getIntExtra("docId", 0));
        tap(lv, 5);
        assertEquals("21", started(FlowDocumentActivity.class).getStringExtra("docid"));
        tap(lv, 7);
        assertEquals("23", started(PlaDocumentActivityHd.class).getStringExtra("docId"));
        tap(lv, 9);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("李四", text(card.getWindow().getDecorView(), R.id.tvNameDept));
        card.findViewById(R.id.btnGroupCall).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("offline", () -> "该用户不在线，不能发起呼叫对讲".equals(lastToast()));

        // A message from the IM server and a contact.
        search(s, "值班");
        waitFor("contact and message", () -> lv.getAdapter().getCount() == 2);
        assertEquals("事件消息:今日值班人员已到岗。", label(lv, 1));
        tap(lv, 1);
        Intent chat = started(ChatingMessageActivity.class);
        assertEquals(2, chat.getIntExtra("sessionid", 0));
        assertEquals("李四", chat.getStringExtra("title"));

        // From the plan list the search looks at plans only.
        PlaDocMainActivity plans = start(PlaDocMainActivity.class, new Intent().putExtra("doctype", "0"));
        shadowOf(plans).clickMenuItem(R.id.action_search);
        SearchActivity planSearch = start(SearchActivity.class, started(SearchActivity.class));
        search(planSearch, "值班");
        waitFor("no plan", () -> "没有符合条件的数据".equals(lastToast()));
        assertEquals(0, ((ListView) planSearch.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void eventTypeTreeOfThePlanScreen() throws Exception {
        PlaMainActivity a = start(PlaMainActivity.class, null);
        a.findViewById(R.id.btn_event_2).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView level2 = (ListView) popup.getContentView().findViewById(R.id.lvEventLevel2);
        ListView level3 = (ListView) popup.getContentView().findViewById(R.id.lvEventLevel3);
        waitFor("level 2", () -> level2.getAdapter().getCount() == 3);
        tap(level2, 2);
        waitFor("level 3", () -> level3.getAdapter().getCount() == 1);
        assertEquals("破坏性地震", ((TextView) row(level3, 0)).getText().toString());
        assertEquals(a.getResources().getColor(R.color.white_blue2),
                ((android.graphics.drawable.ColorDrawable) row(level2, 2).getBackground()).getColor());
    }
}
