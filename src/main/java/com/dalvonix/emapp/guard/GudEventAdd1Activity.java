/*
 * Collects the first page of an event entry: title, occurrence time, coordinate pair, address,
 * description, and two cascading type spinners plus an area spinner filled from a server
 * dictionary. onCreate restores an EvnInfo from the "evninfo" extra, builds the time picker and
 * empty spinners, and fetches top-level types and districts on a worker thread. getDataType posts
 * list updates and then a message to the main-thread handler, which rebuilds the matching spinner.
 * Picking a top-level type fetches its children the same way. Next validates the input, copies it
 * into info and passes it on as JSON.
 */
package com.dalvonix.emapp.guard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.model.EvnInfo;
import com.dalvonix.emapp.users.CalcUtils;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GudEventAdd1Activity extends BaseActivity implements OnDateSetListener {


    @Bind(R.id.edtEnventTitle)
    EditText edtEnventTitle;
    @Bind(R.id.edtEnventDate)
    EditText edtEnventDate;
    @Bind(R.id.edtEnventPoint)
    EditText edtEnventPoint;
    @Bind(R.id.edtEnventAddress)
    EditText edtEnventAddress;
    @Bind(R.id.edtEnventInfo)
    EditText edtEnventInfo;
    /**
     * The event being edited. onCreate replaces it from the "evninfo" extra, and onBtnNextClicked
     * fills it in before sending it on as JSON.
     */
    private EvnInfo info;
    @Bind(R.id.btnSelTime)
    ImageView btnSelTime;
    @Bind(R.id.btnMap)
    ImageView btnMap;
    @Bind(R.id.btnNext)
    Button btnNext;

    /**
     * Shared by the date field and the clock button; onDateSet writes the confirmed choice back
     * into the date field.
     */
    TimePickerDialog timePicker;
    /**
     * One pattern both parses the incoming occurrence time and formats the picked one, so text in
     * edtEnventDate round-trips through sf.parse.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Blocks a second Next press while a follow-on screen is open. It is set after that screen
     * starts and cleared in onActivityResult.
     */
    boolean isNext = false;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    private ArrayAdapter<String> leveltypeAdapter1;
    private ArrayAdapter<String> leveltypeAdapter2;
    private ArrayAdapter<String> evnAreaAdapter;
    /**
     * levelType1, levelType2 and evnArea hold the dictionary object last reported as selected in
     * each spinner, or null before any selection.
     */
    private JSONObject levelType1;
    /**
     * Each object list pairs with a name list holding the same items' dataName values at the same
     * index. The name lists back the adapters, so a spinner position indexes straight into the
     * object list.
     */
    private List<JSONObject> leveltype1Arr;
    private List<String> levelname1Arr;
    private JSONObject levelType2;
    private List<JSONObject> leveltype2Arr;
    private List<String> levelname2Arr;
    private List<JSONObject> evnAreaArr;
    private List<String> evnAreaNameArr;
    private JSONObject evnArea;
    @Bind(R.id.edtEventType1)
    Spinner edtEventType1;
    @Bind(R.id.edtEventType2)
    Spinner edtEventType2;
    @Bind(R.id.edtEventArea)
    Spinner edtEventArea;

    /**
     * Created on the main thread, so handleMessage and posted runnables run there. The action key
     * picks which spinner to rebuild, and an action matching none of the three names is ignored.
     * Failed fetches send their action too, so the spinner is rebuilt from the lists as they
     * stand.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String action = b.getString("action");

            if (action.equalsIgnoreCase("getLevelType1")) {
                initEventLevelType1();
            } else if (action.equalsIgnoreCase("getLevelType2")) {
                initEventLevelType2();
            } else if (action.equalsIgnoreCase("getArea")) {
                initEventArea();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_add1);
        ButterKnife.bind(this);

        // The default coordinate text set below uses the same "lon,lat" form that the map button
        // and Next parse. For an existing event, initValue later replaces it.
        initToolbar(toolbar, tvTitle, "事件录入");

        //设定默认地点
        edtEnventPoint.setText("119.9747,35.815");

        Intent intent = getIntent();
        info = new EvnInfo();
        String evnInfo = intent.getStringExtra("evninfo");
        // Without the extra, info stays a blank EvnInfo. A malformed JSON string is reported to
        // CrashReport and also ends with a blank one, so later code always has a non-null info.
        if (evnInfo != null) {
            try {
                info = EvnInfo.genWithJson(new org.json.JSONObject(evnInfo));
            } catch (Exception ex) {
                info = new EvnInfo();
                CrashReport.postCatchedException(ex);
            }
        }

        // Ten years in milliseconds, ignoring leap days: 10 × 365 × 86,400,000 = 315,360,000,000.
        // It is used only as the picker's lower bound, counted back from now.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        long time = System.currentTimeMillis();
        // The picker opens on the saved occurrence time when it parses with sf. An empty or
        // unparseable value leaves it on the current time.
        if (info.getOccurTime() != null && !info.getOccurTime().equalsIgnoreCase("")) {
            try {
                time = sf.parse(info.getOccurTime()).getTime();
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }

        }


        // setCallBack(this) routes the confirmed value to onDateSet.
        timePicker = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("发生日期时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("点")
                .setMinuteText("分")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - tenYears)
                .setCurrentMillseconds(time)
                .setType(Type.ALL)
                .setCallBack(this)
                .build();

        // The lists must exist before the init methods bind them to adapters. They are still empty
        // here, so the restore loops find nothing and the spinners start empty until the fetches
        // finish.
        leveltype1Arr = new ArrayList<>();
        leveltype2Arr = new ArrayList<>();
        levelname1Arr = new ArrayList<>();
        levelname2Arr = new ArrayList<>();
        initEventLevelType1();
        initEventLevelType2();

        evnAreaArr = new ArrayList<>();
        evnAreaNameArr = new ArrayList<>();
        initEventArea();

        // The network calls run off the main thread. Only the top-level types (parent id "0") and
        // districts are fetched here; child types wait until a top-level selection is reported.
        new Thread(new Runnable() {
            @Override
            public void run()

            {
                if (((EmpApplication) getApplication()).bHisenseExists)

                {
                    getDataType("EVNTYPE", "0");
                    getDataType("DISTRICT", "0");

                }
            }
        }

        ).start();

        initValue();

    }

    private void initValue() {
        // Only an event that already has a number is treated as an edit and has its fields filled.
        // The coordinates are joined as "x,y" to match the parsing in onBtnMapClicked and
        // onBtnNextClicked.
        if (info.getEventNo() != null && !info.getEventNo().equalsIgnoreCase("")) {
            edtEnventTitle.setText(
                    info.getEventTitle()
            );
            edtEnventPoint.setText(info.getCoordX() + "," + info.getCoordY());
            edtEnventAddress.setText(info.getOccurAddr());
            edtEnventDate.setText(info.getOccurTime());
            edtEnventInfo.setText(info.getEvnContent());

            setCursor(edtEnventTitle);
        }

    }

    /**
     * Puts the caret after the last character so typing continues the restored text. An empty
     * field is left alone.
     */
    private void setCursor(EditText edt) {
        if (!edt.getText().toString().equalsIgnoreCase("")) {
            edt.setSelection(edt.getText().length());
        }
    }

    /**
     * Both openers check isFastDoubleClick and isVisible, so a quick second tap on either the
     * button or the date field cannot show the dialog twice.
     */
    @OnClick(R.id.btnSelTime)
    public void onBtnSelTimeClicked() {
        if (!CalcUtils.isFastDoubleClick() && !timePicker.isVisible()) {
            timePicker.show(getSupportFragmentManager(), "year_month_day_hour_minute");
        }
    }

    @OnClick(R.id.edtEnventDate)
    public void setStartDate() {
        if (!CalcUtils.isFastDoubleClick() && !timePicker.isVisible()) {
            timePicker.show(getSupportFragmentManager(), "year_month_day_hour_minute");
        }

    }

    /**
     * Formats the picked instant with sf into the date field and closes the picker.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {

        String text = getDateToString(millseconds);
        edtEnventDate.setText(text);
        timePicker.dismiss();
    }

    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }


    /**
     * Does nothing unless bHisenseExists is set. The field text is split on commas and must give
     * exactly two numbers: "120.1,36.2" opens the map at lon 120.1, lat 36.2. Empty text, a wrong
     * part count such as "120.1", or a parse error all leave both defaults. If the latitude fails
     * after the longitude parsed, the catch resets the longitude, and the latitude was never
     * assigned.
     */
    @OnClick(R.id.btnMap)
    public void onBtnMapClicked() {
        if (((EmpApplication) getApplication()).bHisenseExists) {
            Intent intent = new Intent(this, GudEventAddMapActivity.class);
            double lon = 119.9747;
            double lat = 35.815;
            if (!edtEnventPoint.getText().toString().equalsIgnoreCase("")) {
                try {
                    String[] arr = edtEnventPoint.getText().toString().split(",");
                    if (arr.length == 2) {
                        lon = Double.parseDouble(arr[0]);
                        lat = Double.parseDouble(arr[1]);
                    }
                } catch (Exception ex) {
                    lon = 119.9747;
                }

            }
            // Both values are sent as strings. The map screen answers under request and result
            // code 101, handled in onActivityResult.
            intent.putExtra("lon", "" + lon);
            intent.putExtra("lat", "" + lat);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Checks title, time and address in that order. It stops at the first empty one with a toast
     * and moves focus to it.
     */
    @OnClick(R.id.btnNext)
    public void onBtnNextClicked() {
        //防止连续单击
        if (isNext) {
            return;
        }

        if (edtEnventTitle.getText().toString().equalsIgnoreCase("")) {
            showToast("请输入事件名称");
            edtEnventTitle.requestFocus();
            return;
        }
        if (edtEnventDate.getText().toString().equalsIgnoreCase("")) {
            showToast("请选择事件发生时间");
            edtEnventDate.requestFocus();
            return;
        }

        if (edtEnventAddress.getText().toString().equalsIgnoreCase("")) {
            showToast("请输入事件具体地址");
            edtEnventAddress.requestFocus();
            return;
        }
        //保存信息
        info.setEventTitle(edtEnventTitle.getText().toString());
        info.setEventTitleTemp(edtEnventTitle.getText().toString());
        info.setOccurTime(edtEnventDate.getText().toString());
        // Stores dicStoreNo and dataName from the item last chosen in each spinner; those fields
        // are set only by the spinner listeners. A spinner with nothing chosen stores "".
        if (((EmpApplication) getApplication()).bHisenseExists) {
            info.setEvnType1(levelType1 == null ? "" : levelType1.getString("dicStoreNo"));
            info.setEvnType1Name(levelType1 == null ? "" : levelType1.getString("dataName"));
            info.setEvnType2(levelType2 == null ? "" : levelType2.getString("dicStoreNo"));
            info.setEvnType2Name(levelType2 == null ? "" : levelType2.getString("dataName"));
            info.setDistrictId(evnArea == null ? "" : evnArea.getString("dicStoreNo"));
            info.setDistrictName(evnArea == null ? "" : evnArea.getString("dataName"));
        } else {
            info.setEvnType1("");
            info.setEvnType1Name("");
            info.setEvnType2("");
            info.setEvnType2Name("");
            info.setDistrictId("");
            info.setDistrictName("");
        }
        // Coordinates are handled last. Text that is empty, or not exactly two comma-separated
        // parts, keeps whatever coordinates info already had. A number that fails to parse shows a
        // toast and returns before navigating, leaving isNext false and the earlier info fields
        // already updated.
        try {
            if (!edtEnventPoint.getText().toString().equalsIgnoreCase("")) {
                String[] arr = edtEnventPoint.getText().toString().split(",");
                if (arr.length == 2) {
                    info.setCoordX(Double.parseDouble(arr[0]));
                    info.setCoordY(Double.parseDouble(arr[1]));
                }
            }
        } catch (Exception ex) {
            showToast("请定位事件发生地点");
            return;
        }
        info.setOccurAddr(edtEnventAddress.getText().toString());
        info.setEvnContent(edtEnventInfo.getText().toString());
        // An existing event number goes straight to GudEventAdd2Activity, and a new event goes to
        // GudEventAddDocListActivity first. Both use request code 100, which onActivityResult
        // recognizes.
        if (info.getEventNo() != null && !info.getEventNo().equalsIgnoreCase("")) {  //已有事件编号，直接进入事件信息提交
            Intent intent = new Intent(this, GudEventAdd2Activity.class);
            intent.putExtra("evninfo", info.toJSONString());
            startActivityForResult(intent, 100);
        } else {  //新事件，先选择事件对象
            Intent intent = new Intent(this, GudEventAddDocListActivity.class);
            intent.putExtra("evninfo", info.toJSONString());
            startActivityForResult(intent, 100);
        }
        // Set only after a screen was started, so validation failures leave the button usable.
        isNext = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result re-enables Next. A 100/100 pair means entry finished downstream, so
        // this screen keeps Next blocked, returns "Complete" = "1" with result code 100 to its
        // caller and finishes.
        isNext = false;
        if (100 == requestCode && 100 == resultCode) {
            //录入完成，关闭本页
            isNext = true;
            Intent intent1 = new Intent();
            intent1.putExtra("Complete", "1");
            setResult(100, intent1);
            finish();
        }
        // The map screen returns lon and lat as strings, which are stored as "lon,lat" for later
        // parsing.
        if (101 == requestCode && 101 == resultCode) {
            String lon = data.getStringExtra("lon");
            String lat = data.getStringExtra("lat");
            edtEnventPoint.setText(lon + "," + lat);

        }
    }

    /**
     * Called at startup and again whenever the handler reports a type-1 fetch. Each call builds a
     * new adapter over levelname1Arr so the spinner shows the refreshed list.
     */
    public void initEventLevelType1() {
        leveltypeAdapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, levelname1Arr);
        leveltypeAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edtEventType1.setAdapter(leveltypeAdapter1);
        edtEventType1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each reported selection is recorded, and its children are fetched by dicStoreId
                // on a new thread. The reply arrives as getLevelType2, which clears levelType2 and
                // rebuilds the second spinner.
                levelType1 = leveltype1Arr.get(position);
                final int pos = position;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getDataType("EVNTYPE", leveltype1Arr.get(pos).getString("dicStoreId"));
                    }
                }).start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restores a previous choice by matching dicStoreNo against the saved type. No match
        // leaves the spinner's default selection.
        if (info.getEvnType1() != null) {
            for (int i = 0; i < leveltype1Arr.size(); i++) {
                if (leveltype1Arr.get(i).getString("dicStoreNo").equalsIgnoreCase(info.getEvnType1())) {
                    edtEventType1.setSelection(i);
                    break;

                }
            }
        }
        edtEventType1.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilt the same way for child types, but a selection here is only recorded and starts no
     * further fetch.
     */
    public void initEventLevelType2() {

        leveltypeAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, levelname2Arr);
        leveltypeAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edtEventType2.setAdapter(leveltypeAdapter2);
        edtEventType2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                levelType2 = leveltype2Arr.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restores the saved child type by matching dicStoreNo, as for the top level; with no
        // match the spinner keeps its default.
        if (info.getEvnType2() != null) {
            for (int i = 0; i < leveltype2Arr.size(); i++) {
                if (leveltype2Arr.get(i).getString("dicStoreNo").equalsIgnoreCase(info.getEvnType2())) {
                    edtEventType2.setSelection(i);
                    break;

                }
            }
        }
        edtEventType2.setVisibility(View.VISIBLE);
    }

    /**
     * Performs a blocking HTTP POST, so it runs on worker threads, and does nothing unless
     * bHisenseExists is set. The form carries dataType and supDicStoreId to the dictionary
     * endpoint under the configured server URL.
     */
    public void getDataType(String dataType, String supDicStoreId) {
        if (((EmpApplication) getApplication()).bHisenseExists) {
            String url = ConfigUtils.getHisenseServerUrl(this) + "rest/appGudEvn/getDicStoreList/";
            //Create request
            HttpPost request = new HttpPost(url);
            //Add data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("dataType", dataType));
            nameValuePairs.add(new BasicNameValuePair("supDicStoreId", supDicStoreId));

            // Maps the request to a handler action. A parent id other than "0" is a child-type
            // query (getLevelType2). With parent "0", DISTRICT gives getArea and any other type
            // gives getLevelType1. So ("EVNTYPE", "0") gives getLevelType1 and ("EVNTYPE", "12")
            // gives getLevelType2.
            String action = "getLevelType1";
            if (!supDicStoreId.equalsIgnoreCase("0")) {
                action = "getLevelType2";
            } else {
                if (dataType.equalsIgnoreCase("DISTRICT")) {
                    action = "getArea";
                }
            }
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpClient.execute(request);
                //Hope for 200
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    String content = inputStreamToString(entity.getContent());
                    final JSONArray arr = JSON.parseObject(content).getJSONArray("dicStoreList");
                    // The lists back the live adapters, so they are refilled on the main thread,
                    // ahead of the message below that rebuilds the spinner.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //入库信息
                            if (supDicStoreId.equalsIgnoreCase("0") && dataType.equalsIgnoreCase("EVNTYPE")) {
                                // Parent "0" with EVNTYPE refills the top-level pair. Each pair is
                                // cleared first, so a reply replaces its list rather than
                                // appending to it.
                                leveltype1Arr.clear();
                                levelname1Arr.clear();
                                for (int i = 0; i < arr.size(); i++) {
                                    leveltype1Arr.add(arr.getJSONObject(i));
                                    levelname1Arr.add(arr.getJSONObject(i).getString("dataName"));
                                }
                            } else if (dataType.equalsIgnoreCase("EVNTYPE")) {
                                // For child types, levelType2 is cleared too, since the old choice
                                // belonged to the previous parent.
                                leveltype2Arr.clear();
                                levelname2Arr.clear();
                                levelType2 = null;
                                for (int i = 0; i < arr.size(); i++) {
                                    leveltype2Arr.add(arr.getJSONObject(i));
                                    levelname2Arr.add(arr.getJSONObject(i).getString("dataName"));
                                }
                            } else {
                                // Every other request lands here; among the calls shown, that is
                                // DISTRICT with parent "0".
                                evnAreaArr.clear();
                                evnAreaNameArr.clear();
                                for (int i = 0; i < arr.size(); i++) {
                                    evnAreaArr.add(arr.getJSONObject(i));
                                    evnAreaNameArr.add(arr.getJSONObject(i).getString("dataName"));
                                }
                            }
                        }
                    });
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("action", action);
                    b.putString("result", "true");
                    msg.setData(b);
                    handler.sendMessage(msg);
                } else { //request failed
                    // A non-200 status and any exception both send the same action with result
                    // "false". The handler still rebuilds that spinner from the unchanged lists.
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("action", action);
                    b.putString("result", "false");
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            } catch (Exception ex) {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("action", action);
                b.putString("result", "false");
                msg.setData(b);
                handler.sendMessage(msg);
                CrashReport.postCatchedException(ex);
            } finally {
                // Each call creates its own client, and its connection manager is shut down here
                // whatever the outcome.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Builds the area spinner like the type spinners and restores info's district by matching
     * dicStoreNo. It is called at startup and after each getArea message.
     */
    public void initEventArea() {
        evnAreaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, evnAreaNameArr);
        evnAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edtEventArea.setAdapter(evnAreaAdapter);
        edtEventArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                evnArea = evnAreaArr.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if (info.getDistrictId() != null) {
            for (int i = 0; i < evnAreaArr.size(); i++) {
                if (evnAreaArr.get(i).getString("dicStoreNo").equalsIgnoreCase(info.getDistrictId())) {
                    edtEventArea.setSelection(i);
                    break;

                }
            }
        }
        edtEventArea.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the whole body line by line. readLine drops the line breaks, so the lines are joined
     * with nothing between them. Any read error yields an empty string.
     */
    private static String inputStreamToString(InputStream is) {
        String line = "";
        try {
            StringBuilder total = new StringBuilder("");
            // Wrap a BufferedReader around the InputStream
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            // Read response until the end
            while ((line = rd.readLine()) != null) {
                total.append(line);
            }
            // Return full string
            return total.toString();
        } catch (Exception ex) {
        }
        return "";
    }

}
