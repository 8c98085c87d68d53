package com.dalvonix.emapp.watcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvonix.emapp.AppTestBase;
import com.dalvonix.emapp.main.view.MainActivityQd;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.watcher.model.Watcher;
import com.dalvonix.empapp.R;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WatcherJobsTest extends AppTestBase {

    private View row(ListView lv, int pos) {
        shadowOf(lv).populateItems();
        return lv.getChildAt(pos);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types the text in the screen's search box and taps search. */
    private static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.edtSearch)).setText(text);
        a.findViewById(R.id.btnSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** zhiban tile: festivals, orgs, duty days (each list narrowed by its search box), the duty detail, and dialing the leader from it. */
    @Test
    public void dutySchedule() throws Exception {
        saveLogin("lisi", "123456", "00000000-0000-4000-8000-000000000003", "李四");
        ConfigUtils.setOrgId(app, "3");
        MainActivityQd main = startMain();
        main.findViewById(R.id.iv_zhiban).performClick();
        final WatchFestivalActivity fest = start(WatchFestivalActivity.class, next(WatchFestivalActivity.class));
        waitFor("festivals", () -> fest.lvData.getCount() == 2);
        assertEquals("2024年春节", text(row(fest.lvData, 0), R.id.txtLeaderName));
        search(fest, "国庆");
        assertEquals(1, fest.lvData.getCount());
        assertEquals("2024年国庆节", text(row(fest.lvData, 0), R.id.txtLeaderName));
        search(fest, "");
        assertEquals(2, fest.lvData.getCount());
        shadowOf(fest.lvData).performItemClick(0);

        Intent i = next(WatcherOrgActivity.class);
        assertEquals("1", i.getStringExtra("fid"));
        final WatcherOrgActivity orgs = start(WatcherOrgActivity.class, i);
        waitFor("orgs", () -> orgs.lvData.getCount() == 2);
        assertEquals("应急值守处", text(row(orgs.lvData, 1), R.id.txtLeaderName));
        search(orgs, "管理局");
        assertEquals(1, orgs.lvData.getCount());
        shadowOf(orgs.lvData).performItemClick(0);

        i = next(WatcherListActivity.class);
        assertEquals("1", i.getStringExtra("orgid"));
        final WatcherListActivity days = start(WatcherListActivity.class, i);
        waitFor("duty days", () -> days.lvData.getCount() == 2);
        search(days, "02-11");
        assertEquals(1, days.lvData.getCount());
        assertEquals("值班日期：2024-02-11", text(row(days.lvData, 0), R.id.txtLeaderName));
        search(days, "02-10");
        shadowOf(days.lvData).performItemClick(0);

        WatcherInfoActivity info = start(WatcherInfoActivity.class, next(WatcherInfoActivity.class));
        assertEquals("市应急管理局", info.txtOrgName.getText().toString());
        assertEquals("2024-02-10", info.txtDutyDate.getText().toString());
        assertEquals("张三", info.txtLeaderName.getText().toString());
        assertEquals("赵六", info.txtWatchers1.getText().toString());
        assertEquals("王五", info.txtWatchers2.getText().toString());
        assertEquals(View.GONE, info.llWatchers3.getVisibility());
        assertEquals("0000-80001001", info.txtFax.getText().toString());

        info.btnCallLeaderOfficePhone.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("0000-80001000", text(d.getWindow().getDecorView(), R.id.txtPhoneNo));
        d.findViewById(R.id.btnCallMobile).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    /** A duty day without a fax number (the list leaves the key out of the detail's JSON): the detail still hides the empty rows. */
    @Test
    public void dutyDetailWithoutFax() throws Exception {
        Watcher w = new Watcher();
        w.setOrgName("办公室");
        w.setDutyDate("2024-10-02 00:00:00");
        w.setDutyPhone("0000-80001000");
        w.setLeaderName("张三");
        w.setLeaderMobile("13800000001");
        w.setWatchers("王五.13800000003");
        WatcherInfoActivity info = start(WatcherInfoActivity.class, new Intent().putExtra("info", JSON.toJSONString(w)));
        assertEquals("王五", info.txtWatchers1.getText().toString());
        assertEquals("0000-80001000", info.txtDutyPhone.getText().toString());
        assertEquals(View.GONE, info.llSecondLeaderName.getVisibility());
        assertEquals(View.GONE, info.llWatchers2.getVisibility());
    }
}
