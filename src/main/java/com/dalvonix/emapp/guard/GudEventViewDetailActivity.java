/*
 * Shows a single event read-only from a JSON string passed in the launching intent under the key
 * gudevent. onCreate binds the views, sets up the toolbar, parses the string with fastjson and
 * then calls initValue, which copies named keys into the text views. Parsing must come before
 * initValue, because initValue reads gudevent.
 */
package com.dalvonix.emapp.guard;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.empapp.R;

public class GudEventViewDetailActivity extends BaseActivity {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.edtEventName)
    TextView edtEventName;

    @Bind(R.id.edtReportTime)
    TextView edtReportTime;

    @Bind(R.id.edtAddress)
    TextView edtAddress;

    @Bind(R.id.edtSceneUnit)
    TextView edtSceneUnit;

    @Bind(R.id.spEventLevel)
    TextView spEventLevel;

    @Bind(R.id.edtLHert)
    TextView edtLHert;

    @Bind(R.id.edtHHert)
    TextView edtHHert;

    @Bind(R.id.edtDeath)
    TextView edtDeath;

    @Bind(R.id.edtMissing)
    TextView edtMissing;

    @Bind(R.id.edtEconomyLoss)
    TextView edtEconomyLoss;

    @Bind(R.id.edtSceneReportUnit)
    TextView edtSceneReportUnit;

    @Bind(R.id.edtSceneReportName)
    TextView edtSceneReportName;

    @Bind(R.id.edtInstruction)
    TextView edtInstruction;

    @Bind(R.id.edtMeasure)
    TextView edtMeasure;

    @Bind(com.dl7.player.R.id.scrollView)
    ScrollView scrollView;

    @Bind(R.id.edtNotes)
    TextView edtNotes;

    private String sGudevent;
    private JSONObject gudevent;

    /**
     * Indexed by the event_level value: 0 gives the first label and 3 the last.
     */
    private static final String[] leveltype = new String[]{"一般事件", "较大事件", "重大事件", "特别重大事件"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_view_detail);
        ButterKnife.bind(this);

        // Looks the toolbar up again by id into a local variable, and that local is what
        // initToolbar receives; the bound field holds the same view.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar, tvTitle, "事件详情");
        sGudevent = getIntent().getStringExtra("gudevent");
        // The cast assumes the string holds a JSON object; the result is kept in gudevent for
        // initValue.
        gudevent = (JSONObject) JSONObject.parse(sGudevent);
        initValue();
    }

    private void initValue() {
        edtAddress.setText(gudevent.getString("address"));
        edtEventName.setText(gudevent.getString("event_name"));
        edtSceneUnit.setText(gudevent.getString("scene_unit"));
        edtSceneReportUnit.setText(gudevent.getString("scene_report_unit"));
        edtSceneReportName.setText(gudevent.getString("scene_report_name"));
        edtHHert.setText(gudevent.getString("hwounded_num"));
        edtLHert.setText(gudevent.getString("lwounder_num"));
        edtDeath.setText(gudevent.getString("death_num"));
        edtInstruction.setText(gudevent.getString("instructions"));
        edtMeasure.setText(gudevent.getString("measure"));
        edtMissing.setText(gudevent.getString("missing_num"));
        edtEconomyLoss.setText(gudevent.getString("economy_loss"));
        // event_level is read as an integer and used directly as an array index, so it must be 0
        // to 3 for a label to be shown.
        spEventLevel.setText(leveltype[gudevent.getInteger("event_level")]);
        edtReportTime.setText(gudevent.getString("report_time"));
        edtNotes.setText(gudevent.getString("notes"));
    }

    /**
     * Inflates nothing, so this activity adds no menu items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu_continue item calls doContinueReport; every item then also goes to the base
        // class handler.
        if (item.getItemId() == R.id.menu_continue) {
            doContinueReport();
        }
        return super.onOptionsItemSelected(item);
    }

    private void doContinueReport() {

    }
}
