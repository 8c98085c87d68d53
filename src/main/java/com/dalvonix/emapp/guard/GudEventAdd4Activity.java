/*
 * Shows a read-only summary of an event passed in as JSON under "evninfo" and asks the user to
 * pick one of four grades. On Next, it posts the event together with user details from ConfigUtils
 * to a configured server URL on a worker thread. The thread reports back to `handler` on the main
 * thread through a Bundle with "action", "result" and "message". On success the handler opens
 * GudEventAdd5Activity with request code 100, and a 100 result coming back is passed on to this
 * screen's own caller. `isNext` blocks a second upload while one is running; every failure path
 * clears it, but success leaves it set.
 */
package com.dalvonix.emapp.guard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.model.EventUploadResult;
import com.dalvonix.emapp.guard.model.EvnInfo;
import com.dalvonix.emapp.guard.model.SaveInfo;
import com.dalvonix.emapp.guard.model.UserInfo;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.emapp.utils.ProgressUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class GudEventAdd4Activity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.edtEnventDate)
    TextView edtEnventDate;
    @Bind(R.id.edtEnventAddress)
    TextView edtEnventAddress;
    @Bind(R.id.edtEnventType)
    TextView edtEnventType;
    @Bind(R.id.edtDiedCnt)
    TextView edtDiedCnt;
    @Bind(R.id.edtHWoundCnt)
    TextView edtHWoundCnt;
    @Bind(R.id.edtLWoundCnt)
    TextView edtLWoundCnt;
    @Bind(R.id.edtMissCnt)
    TextView edtMissCnt;
    @Bind(R.id.edtFireStatus)
    TextView edtFireStatus;
    @Bind(R.id.edtDerivedStatus)
    TextView edtDerivedStatus;
    @Bind(R.id.edtFireLoss)
    TextView edtFireLoss;
    @Bind(R.id.RbEventLevel1)
    RadioButton RbEventLevel1;
    @Bind(R.id.RbEventLevel2)
    RadioButton RbEventLevel2;
    @Bind(R.id.RbEventLevel3)
    RadioButton RbEventLevel3;
    @Bind(R.id.RbEventLevel4)
    RadioButton RbEventLevel4;
    @Bind(R.id.btnNext)
    Button btnNext;
    /**
     * The event being reported: onCreate loads it, onViewClicked sets its grade and flags, and it
     * is both sent to the server and forwarded to the next screen.
     */
    private EvnInfo info;
    boolean isNext = false;
    /**
     * Created while the activity is constructed on the main thread, so it runs handleMessage
     * there, which is what lets it touch views and start activities.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String action = data.getString("action");
            String resultString = data.getString("message");
            // The progress indicator is hidden before the result is checked, so it closes on
            // success and failure alike.
            if (kProgressHUD != null) hideWait();
            //根据msg中bundle的值进行相应的操作

            if (action.equalsIgnoreCase("saveInfo")) {
                String result = data.getString("result");
                if (result.equalsIgnoreCase("true")) {
                    Intent intent = new Intent(GudEventAdd4Activity.this, GudEventAdd5Activity.class);
                    // Forwards info with the grade and flags set in onViewClicked, so the next
                    // screen sees what was uploaded.
                    intent.putExtra("evninfo", info.toJSONString());
                    startActivityForResult(intent, 100);
                } else {
                    // The path taken when the application flag is false puts no "message" in the
                    // Bundle, so the toast then ends with "null".
                    showToast("事件上报失败,失败原因：" + resultString);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_add4);
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "级别研判");
        String infoStr = getIntent().getStringExtra("evninfo");
        // If reading or parsing the extra throws, the screen still opens with an empty EvnInfo and
        // the exception goes to CrashReport.
        try {
            info = EvnInfo.genWithJson(new JSONObject(infoStr));
        } catch (Exception e) {
            info = new EvnInfo();
            CrashReport.postCatchedException(e);
        }
        initValue();
    }

    @OnClick(R.id.btnNext)
    public void onViewClicked() {
        if (!isNext) {
            // The first checked button wins and maps to a 0-based grade, for example RbEventLevel3
            // gives 2. This is the same scale initValue uses to preselect a button.
            long level = 0;
            if (RbEventLevel1.isChecked()) level = 0;
            else if (RbEventLevel2.isChecked()) level = 1;
            else if (RbEventLevel3.isChecked()) level = 2;
            else if (RbEventLevel4.isChecked()) level = 3;
            else {
                showToast("请选择事件等级");
                return;
            }
            info.setEventGrade(new Long(level));

            // Shown before the thread starts; only the handler hides it again.
            kProgressHUD = ProgressUtils.showWait(this);
            //开始上传数据

            if (info.getEventNo() != null && !info.getEventNo().equalsIgnoreCase(""))
                info.setEvnStatus(1L);
            else
                info.setEvnStatus(0L);
            info.setAppFlag(1L);
            info.setDelFlag(0L);

            // Set before the thread starts so that a click during the upload does nothing.
            isNext = true;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    // When the flag on EmpApplication is false, no request is made and a failure
                    // is reported immediately.
                    if (!((EmpApplication) getApplication()).bHisenseExists) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("action", "saveInfo");
                        data.putString("result", "false");
                        msg.setData(data);
                        handler.sendMessage(msg);
                        isNext = false;
                    } else {
                        //开始进行请求操作
                        String url = ConfigUtils.getHisenseServerUrl(GudEventAdd4Activity.this) + "rest/appGudEvn/saveEvnInfo/";
                        HttpPost request = new HttpPost(url);
                        // A new client is created for each upload and is shut down in the finally
                        // block on every path once the request exists.
                        DefaultHttpClient httpClient = new DefaultHttpClient();// 开启一个客户端
                        try {
                            //组装UserInfo

                            UserInfo user = new UserInfo();
                            // Long.parseLong throws NumberFormatException for a stored ID that is
                            // not numeric; the catch below turns that into a failure message.
                            user.setUserId(Long.parseLong(ConfigUtils.getUserId(GudEventAdd4Activity.this)));
                            user.setUserName(ConfigUtils.getUsername(GudEventAdd4Activity.this));
                            user.setUserTel(ConfigUtils.getPhone800(GudEventAdd4Activity.this));
                            user.setUserUnitId(Long.parseLong(ConfigUtils.getOrgId(GudEventAdd4Activity.this)));
                            user.setUserUnitName(ConfigUtils.getOrgName(GudEventAdd4Activity.this));

                            SaveInfo saveInfo = new SaveInfo();
                            saveInfo.setEvnInfo(info);
                            saveInfo.setUserInfo(user);
                            saveInfo.setUploadInfoList(info.getUploadInfoList());

                            request.setHeader("Content-Type", "application/json; charset=utf-8");
                            // fastjson turns the event, user and upload list into the UTF-8 JSON
                            // request body.
                            String s = JSON.toJSONString(saveInfo);
                            StringEntity entity = new StringEntity(s, "UTF-8");
                            entity.setContentEncoding("UTF-8");
                            entity.setContentType("application/json");
                            request.setEntity(entity);

                            HttpResponse response = httpClient.execute(request);//发送请求并等待响应
                            // Success needs two checks: HTTP status 200, then status 200 inside
                            // the parsed actionInfo. A body that does not parse, or has no
                            // actionInfo, throws into the catch.
                            if (response.getStatusLine().getStatusCode() == 200)//服务器响应成功
                            {
                                //获得响应信息
                                HttpEntity response_entity = response.getEntity();

                                // inputStreamToString joins the body lines with no separators,
                                // which does not change the meaning of JSON.
                                String result = inputStreamToString(response_entity.getContent());
                                EventUploadResult uploadResult = JSON.parseObject(result, EventUploadResult.class);
                                if (uploadResult.getActionInfo().getStatus() == 200) {
                                    //处理正常逻辑
                                    Message msg = new Message();
                                    Bundle data = new Bundle();
                                    data.putString("action", "saveInfo");
                                    data.putString("result", "true");
                                    data.putString("message", uploadResult.getActionInfo().getMessage());
                                    msg.setData(data);
                                    handler.sendMessage(msg);
                                } else {
                                    //处理异常逻辑
                                    Message msg = new Message();
                                    Bundle data = new Bundle();
                                    data.putString("action", "saveInfo");
                                    data.putString("result", "false");
                                    data.putString("message", uploadResult.getActionInfo().getMessage());
                                    msg.setData(data);
                                    handler.sendMessage(msg);
                                    // Only failure paths reset isNext; after a success the button
                                    // stays inert until this screen is recreated.
                                    isNext = false;
                                }
                            } else {
                                Message msg = new Message();
                                Bundle data = new Bundle();
                                data.putString("action", "saveInfo");
                                data.putString("result", "false");
                                data.putString("message", "网络访问服务失败");
                                msg.setData(data);
                                handler.sendMessage(msg);
                                isNext = false;
                            }
                        } catch (Exception e) {
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putString("action", "saveInfo");
                            data.putString("result", "false");
                            // e.getMessage() may be null, and in that case the toast shows "null"
                            // as the reason.
                            data.putString("message", e.getMessage());
                            msg.setData(data);
                            handler.sendMessage(msg);
                            isNext = false;
                            CrashReport.postCatchedException(e);
                        } finally {
                            httpClient.getConnectionManager().shutdown();
                        }
                    }

                }
            });
            t.start();
        }
    }


    /**
     * The type is shown as the two names joined by "-" and the counts as text. A grade is
     * preselected only for an event that already has a number, so for a new event no button is
     * checked and onViewClicked asks for a choice.
     */
    private void initValue() {
        edtEnventDate.setText(info.getOccurTime());
        edtEnventAddress.setText(info.getOccurAddr());
        edtEnventType.setText(info.getEvnType1Name() + "-" + info.getEvnType2Name());
        edtDiedCnt.setText("" + info.getDeathNum());
        edtHWoundCnt.setText("" + info.getHwoundedNum());
        edtLWoundCnt.setText("" + info.getLwounderNum());
        edtMissCnt.setText("" + info.getMissingNum());
        if (info.getEventNo() != null && !info.getEventNo().equalsIgnoreCase("")) {
            if (info.getEventGrade() == 0) this.RbEventLevel1.setChecked(true);
            else if (info.getEventGrade() == 1) this.RbEventLevel2.setChecked(true);
            else if (info.getEventGrade() == 2) this.RbEventLevel3.setChecked(true);
            else if (info.getEventGrade() == 3) this.RbEventLevel4.setChecked(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 100 result for request 100 closes this screen with "Complete" = "1"; any other
        // return, such as Back, leaves it open.
        if (100 == requestCode && 100 == resultCode) {
            Intent intent = new Intent();
            intent.putExtra("Complete", "1");
            setResult(100, intent);
            finish();
        }
    }

    /**
     * readLine drops line terminators, so the lines are joined without separators. If reading
     * throws, the error is rethrown as an unchecked exception.
     */
    private static String inputStreamToString(InputStream in) {
        String value = "";
        StringBuilder sb;
        try {
            sb = new StringBuilder("");
            // InputStreamReader with no charset argument decodes using the platform default, not
            // the charset the response declares.
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            value = sb.toString();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return value;
    }
}
