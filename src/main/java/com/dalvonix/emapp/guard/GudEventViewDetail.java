/*
 * Shows one reported event read-only. onCreate parses a JSON string from the launching intent into
 * an EvnInfo, and initValue copies its fields into the bound text views. The inner adapter lists
 * the event's uploaded files from lstData, which the click listener indexes by the same position.
 * A tapped file goes by type to the image viewer, the video player or openFile. openFile opens a
 * copy under external storage, or first downloads it on a background thread behind a progress
 * dialog. The options menu, which opens the event history, appears only when fromMain is 1.
 */
package com.dalvonix.emapp.guard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.model.EvnInfo;
import com.dalvonix.emapp.guard.model.UploadInfo;
import com.dalvonix.emapp.message.DisplayImageActivity;
import com.dalvonix.emapp.message.video.VideoActivity;
import com.dalvonix.emapp.net.UpgradeUtils;
import com.dalvonix.emapp.utils.FileUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class GudEventViewDetail extends BaseActivity {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.eventTitle)
    TextView eventTitle;
    @Bind(R.id.evnStatus)
    TextView evnStatus;
    @Bind(R.id.OccerTime)
    TextView OccerTime;
    @Bind(R.id.OccerAddress)
    TextView OccerAddress;
    @Bind(R.id.evnType)
    TextView evnType;
    @Bind(R.id.evnGrade)
    TextView evnGrade;
    @Bind(R.id.edtDiedCnt)
    TextView edtDiedCnt;
    @Bind(R.id.edtHWoundCnt)
    TextView edtHWoundCnt;
    @Bind(R.id.edtLWoundCnt)
    TextView edtLWoundCnt;
    @Bind(R.id.edtMissCnt)
    TextView edtMissCnt;

    @Bind(R.id.LstFile)
    ListView LstFile;
    
    PageListViewAdapter adapter;
    public ArrayList<UploadInfo> lstData;
    private EvnInfo info;
    /**
     * Copied from the fromMain intent extra, defaulting to 1 when absent; only the value 1 makes
     * onCreateOptionsMenu inflate the menu.
     */
    private int fromMain;
    /**
     * Download dialog, shared with the download thread, which dismisses it on every outcome.
     */
    ProgressDialog pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_view_detail2);
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "报送详情");
        Intent it = getIntent();
        fromMain = it.getIntExtra("fromMain",1);
        String infoStr = it.getStringExtra("evninfo");
        // Any exception while parsing falls back to an empty EvnInfo and is reported to the crash
        // reporter, so the screen still opens.
        try {
            info = EvnInfo.genWithJson(new JSONObject(infoStr));
        } catch (Exception jex) {
            info = new EvnInfo();
            CrashReport.postCatchedException(jex);
        }

        // A null upload list is replaced with an empty one, so getCount and the click listener
        // never see null and the list simply shows no rows.
        lstData = info.getUploadInfoList();
        if (lstData == null) {
            lstData = new ArrayList<>();
        }
        adapter = new PageListViewAdapter(this);
        LstFile.setAdapter(adapter);
        LstFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // File type 5 goes to DisplayImageActivity and 7 to VideoActivity, each given the
                // file URL under its own key; every other type is handed to openFile with both URL
                // and name.
                final UploadInfo item = lstData.get(position);
                if (item.getFileType() ==5){
                    Intent intent2 = new Intent(GudEventViewDetail.this,DisplayImageActivity.class);
                    intent2.putExtra("imgUrl",item.getFileUrl());
                    startActivity(intent2);

                }else if (item.getFileType()==7){
                    String videoUrl = item.getFileUrl();
                    Intent intent2 = new Intent(GudEventViewDetail.this,VideoActivity.class);
                    intent2.putExtra("VIDEO_URL", videoUrl);
                    startActivity(intent2);

                }else{
                    openFile(item.getFileUrl(),item.getFileName());
                }

            }
        });
        initValue();
    }
    public void openFile(final String url, final String filename){
        // The name is resolved against external storage; if isInsideFolder rejects it, the method
        // returns silently without a message or a download.
        File baseDir = Environment.getExternalStorageDirectory();
        File file = new File(baseDir, filename);
        if (!isInsideFolder(baseDir, file)) {
            return;
        }
        // A file already present at that path is opened at once, so a download happens only when
        // no file of that name exists.
        if (file.exists()) {
            Intent intent = FileUtils.getFileIntent(file.getAbsolutePath());
            startActivity(intent);
        } else {
            pBar = new ProgressDialog(this);
            pBar.setTitle("正在下载");
            pBar.setMessage("请稍候...");
            pBar.show();
            // The download runs off the main thread; a failure closes the dialog, shows a message
            // and goes to the crash reporter.
            new Thread() {
                public void run() {
                    try {
                        File file = UpgradeUtils.getFileFromServer(url, filename, pBar);
                        if (file != null && file.exists()) {
                            // After a successful download, the thread waits three seconds before
                            // closing the dialog and starting the viewer intent.
                            sleep(3000);
                            pBar.dismiss();
                            Intent intent = FileUtils.getFileIntent(file.getAbsolutePath());
                            startActivity(intent);
                        } else {
                            pBar.dismiss();
                            showToast("下载文件失败，请重新下载");
                        }
                    } catch (Exception e) {
                        pBar.dismiss();
                        showToast("下载文件失败");
                        CrashReport.postCatchedException(e);
                    }
                }
            }.start();
        }

    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links. Example: base
     * /storage/emulated/0 with name ../x gives /storage/emulated/x, which does not start with
     * /storage/emulated/0/, so the result is false. The appended separator keeps a sibling such as
     * /storage/emulated/0b from matching. An IOException while resolving also gives false.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return filePath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void initValue() {

        // Views are filled only when the event number is non-null and non-empty; otherwise they
        // keep what the layout shows.
        if ((info.getEventNo() != null) && (!info.getEventNo().equalsIgnoreCase(""))) {
            eventTitle.setText(info.getEventTitle());
            evnGrade.setText(info.getEventGradeName());

            // District and address are joined with a space, and the two type names with a hyphen;
            // string concatenation renders a null part as the text null.
            OccerAddress.setText(info.getDistrictName()+" "+info.getOccurAddr());


            OccerTime.setText(info.getOccurTime());
            evnType.setText(info.getEvnType1Name()+"-"+info.getEvnType2Name());
            // Status 0 shows the first label in green (64,191,112); any other value shows the
            // second label in orange (255,99,0).
            if (info.getEvnStatus().longValue() ==0) {
                evnStatus.setText("初报");
                evnStatus.setTextColor(Color.rgb(64,191,112));
            }
            else {
                evnStatus.setText("续报");
                evnStatus.setTextColor(Color.rgb(255,99,0));
            }
            // Prefixing an empty string turns each count into text, so 3 is passed to setText as
            // "3".
            edtDiedCnt.setText(""+info.getDeathNum());
            edtHWoundCnt.setText(""+info.getHwoundedNum());
            edtLWoundCnt.setText(""+info.getLwounderNum());
            edtMissCnt.setText(""+info.getMissingNum());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (fromMain == 1) {
            getMenuInflater().inflate(R.menu.menu_gud_event_view, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts GudEventHistory with the event's gudEvnId converted to a string; every item, this
        // one included, then also goes to the base class handler.
        if (item.getItemId() == R.id.menu_history) {
            Intent it = new Intent(this, GudEventHistory.class);
            it.putExtra("gudEvnId", "" + info.getGudEvnId());
            startActivity(it);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads lstData directly with no copy, so rows reflect the list as it is when the ListView
     * asks for them.
     */
    class PageListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;    //得到一个LayoutInfalter对象用来导入布局

        /*构造函数*/
        public PageListViewAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lstData.size();
        }

        @Override
        public Object getItem(int position) {
            return lstData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener finds the item by position, not by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored as the view's tag, so ButterKnife binding
            // runs only when a row is first inflated.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.item_list_single_delete, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            UploadInfo json = lstData.get(position);
            // If reading or showing the file name throws, the row shows empty text and the rest of
            // the list still draws.
            try {
                holder.textView.setText(json.getFileName());
            } catch (Exception e) {
                holder.textView.setText("");
            }
            // The row layout carries a delete button; it is hidden on every row, recycled ones
            // included.
            holder.imgDelete.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.textView)
            TextView textView;

            @Bind(R.id.imgDelete)
            ImageButton imgDelete;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
