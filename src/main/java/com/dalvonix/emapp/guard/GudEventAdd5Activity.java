/*
 * Parses "evninfo" the same way the previous screen does, registers on the default EventBus and
 * shows GudEventSaveResultDialog straight away. String events posted on the bus are routed by
 * onSaveResultAction until onDestroy unregisters, and both the button and the "returngudhome"
 * event end in onViewClicked.
 */
package com.dalvonix.emapp.guard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.model.EvnInfo;
import com.dalvonix.emapp.message.NewMessageActivity;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Closing screen. Its Next button, or "return" in the save-result dialog, returns result 100 with
 * "Complete" = "1", which GudEventAdd4Activity passes on to its own caller; the dialog can also
 * send the saved event as an accident message.
 */
public class GudEventAdd5Activity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.btnNext)
    Button btnNext;
    boolean isNext = false;
    private EvnInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_add5);
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "报送完成");
        try {
            info = EvnInfo.genWithJson(new JSONObject(getIntent().getStringExtra("evninfo")));
        } catch (Exception e) {
            info = new EvnInfo();
            CrashReport.postCatchedException(e);
        }
        // Registration comes before the dialog is shown, so an event posted from the dialog is not
        // missed.
        EventBus.getDefault().register(this);
        new GudEventSaveResultDialog(this).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String posted on the default bus while registered; strings other than the two
     * checked here are ignored.
     */
    @Subscribe
    public void onSaveResultAction(String action) {
        if (action.equals("returngudhome")) {
            onViewClicked();
        } else if (action.equals("opensendmsg")) {
            Intent intent = new Intent(this, NewMessageActivity.class);
            // The report text is built from info, so it reflects the fallback empty EvnInfo if
            // parsing failed in onCreate.
            intent.putExtra("message", "事故报告:" + info.getOccurTime() + "在" + info.getOccurAddr() + "发生" + info.getEventTitle()
                    + "," + info.getLwounderNum() + "人轻伤," + info.getHwoundedNum() + "人重伤," + info.getDeathNum() + "人死亡,"
                    + info.getMissingNum() + "人失踪。");
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnNext)
    public void onViewClicked() {
        // The button and the dialog's return action both land here; isNext makes sure setResult
        // and finish run only once.
        if (!isNext) {
            isNext = true;
            Intent intent = new Intent();
            intent.putExtra("Complete", "1");
            setResult(100, intent);
            finish();
        }
    }
}
