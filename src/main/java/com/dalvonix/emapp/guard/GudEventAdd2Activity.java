/*
 * Takes an event's info as a JSON string from the "evninfo" extra, shows its four casualty counts
 * when the event already has an event number, and on the next button parses those counts back into
 * the EvnInfo and sends it on as JSON to GudEventAdd3Activity. When that screen returns result
 * code 100, this one returns 100 with "Complete" set to "1" and closes; any other result leaves it
 * open. The isNext flag, shared by the click handler and onActivityResult, blocks a second launch
 * while the next screen is open. The spinners and radio buttons are bound but never read here.
 */
package com.dalvonix.emapp.guard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.model.EvnInfo;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public class GudEventAdd2Activity extends BaseActivity {
    /**事件基本信息**/
    private EvnInfo info;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.edtDiedCnt)
    EditText edtDiedCnt;
    @Bind(R.id.edtHWoundCnt)
    EditText edtHWoundCnt;
    @Bind(R.id.edtLWoundCnt)
    EditText edtLWoundCnt;
    @Bind(R.id.edtMissCnt)
    EditText edtMissCnt;
    @Bind(R.id.edtDerivedStatus)
    Spinner edtDerivedStatus;
    @Bind(R.id.edtDerived)
    EditText edtDerived;
    @Bind(R.id.edtFireStatus)
    Spinner edtFireStatus;
    @Bind(R.id.edtFireLoss)
    Spinner edtFireLoss;
    @Bind(R.id.RbSensitiveTime1)
    RadioButton RbSensitiveTime1;
    @Bind(R.id.RbSensitiveTime2)
    RadioButton RbSensitiveTime2;
    @Bind(R.id.RbSensitiveArea1)
    RadioButton RbSensitiveArea1;
    @Bind(R.id.RbSensitiveArea2)
    RadioButton RbSensitiveArea2;
    @Bind(R.id.RbSensitiveArea3)
    RadioButton RbSensitiveArea3;
    @Bind(R.id.RbSensitiveArea4)
    RadioButton RbSensitiveArea4;
    @Bind(R.id.RbSensitiveArea5)
    RadioButton RbSensitiveArea5;
    @Bind(R.id.RbSensitiveArea6)
    RadioButton RbSensitiveArea6;
    @Bind(R.id.btnNext)
    Button btnNext;
    /**
     * True from the launch of the next screen until onActivityResult runs, so repeated presses on
     * next do nothing meanwhile.
     */
    boolean isNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_add2);
        ButterKnife.bind(this);
        initToolbar(toolbar, this.tvTitle, "事件详情");
        // Any failure in building the JSON or the EvnInfo falls back to an empty EvnInfo and is
        // reported to Bugly, so the screen still opens.
        String infoStr = getIntent().getStringExtra("evninfo");
        try {
            this.info = EvnInfo.genWithJson(new JSONObject(infoStr));
        } catch (Exception e) {
            this.info = new EvnInfo();
            CrashReport.postCatchedException(e);
        }
        // Must follow the assignment of info above, since initValue reads it.
        initValue();
    }

    private void initValue(){
        // Only an event with a non-null, non-empty event number gets its counts copied into the
        // fields; otherwise the fields keep their layout content. Appending "" turns each count
        // into text, e.g. 3 becomes "3".
        if(this.info.getEventNo()!=null&&!this.info.getEventNo().equalsIgnoreCase("")){

            edtDiedCnt.setText(this.info.getDeathNum()+"");

            edtHWoundCnt.setText(this.info.getHwoundedNum()+"");

            edtLWoundCnt.setText(this.info.getLwounderNum()+"");

            edtMissCnt.setText(this.info.getMissingNum()+"");

            // Puts the cursor after the death count, e.g. text "3" gets selection 1, so typing
            // appends rather than prefixes.
            setCursor(edtDiedCnt);
        }
    }

    /**
     * Empty text is skipped; for other text the selection is set to its length, which is the end.
     */
    private void setCursor(EditText edt){
        if(!edt.getText().toString().equalsIgnoreCase("")){
            edt.setSelection(edt.getText().length());
        }

    }

    @OnClick(R.id.btnNext)
    public void onViewClicked() {
        if(isNext){
            return;
        }

        // Blank counts are written back as "0" before parsing, so an empty field is stored as zero
        // instead of being rejected.
        if(edtDiedCnt.getText().toString().equalsIgnoreCase("")){
            edtDiedCnt.setText("0");
        }
        if(edtHWoundCnt.getText().toString().equalsIgnoreCase("")){
            edtHWoundCnt.setText("0");
        }
        if(edtLWoundCnt.getText().toString().equalsIgnoreCase("")){
            edtLWoundCnt.setText("0");
        }
        if(edtMissCnt.getText().toString().equalsIgnoreCase("")){
            edtMissCnt.setText("0");
        }
        // Counts are parsed in the order death, heavy wounded, light wounded, missing. The first
        // that Long.parseLong rejects, e.g. "1.5", "abc" or a value past the long range, is
        // cleared, a toast is shown and the handler returns without launching, with counts parsed
        // before it already set on info. A value such as "-2" parses and is kept.
        try{
            this.info.setDeathNum(Long.parseLong(edtDiedCnt.getText().toString()));
        }catch (Exception err){
            edtDiedCnt.setText("");
            showToast("死亡人数填写数字");
            return;
        }
        try{
            this.info.setHwoundedNum(Long.parseLong(edtHWoundCnt.getText().toString()));
        }catch (Exception err){
            edtHWoundCnt.setText("");
            showToast("重伤人数填写数字");
            return;
        }
        try{
            this.info.setLwounderNum(Long.parseLong(edtLWoundCnt.getText().toString()));
        }catch (Exception err){
            edtLWoundCnt.setText("");
            showToast("轻伤人数填写数字");
            return;
        }
        try{
            this.info.setMissingNum(Long.parseLong(edtMissCnt.getText().toString()));
        }catch (Exception err){
            edtMissCnt.setText("");
            showToast("失踪人数填写数字");
            return;
        }



        // Request code 100 is the one onActivityResult matches.
        Intent intent = new Intent(this,GudEventAdd3Activity.class);
        intent.putExtra("evninfo",this.info.toJSONString());
        startActivityForResult(intent,100);
        isNext = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so that any other outcome, e.g. a back press returning RESULT_CANCELED
        // (0), lets next be pressed again.
        isNext = false;
        if (100==requestCode&&100==resultCode){
            // Set again so nothing relaunches while this screen finishes; result code 100 with
            // "Complete" set to "1" passes completion on to the screen that opened this one.
            isNext = true;
            Intent rst = new Intent();
            rst.putExtra("Complete","1");
            setResult(100, rst);
            finish();
        }
    }
}
