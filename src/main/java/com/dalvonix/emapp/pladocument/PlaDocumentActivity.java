/*
 * Shows a document chosen by the docId intent extra. One request fills the toolbar title, and
 * another downloads a Base64-encoded JSON list of top-level sections into the static lstLevel1,
 * then selects the first of five buttons. Each button carries its index as a string tag, and
 * showTab highlights it and swaps a PlaTabFragment holding that section's subitems into
 * fragSubFrame. A menu item asks the server for a PDF URL and downloads the file on a background
 * thread. It then opens PlaAllContentActivity with the new file, or with a copy already in
 * external storage if the download fails.
 */
package com.dalvonix.emapp.pladocument;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.net.UpgradeUtils;
import com.dalvonix.emapp.pladocument.model.EmpDocument;
import com.dalvonix.emapp.pladocument.model.EmpDocumentDetail;
import com.dalvonix.emapp.pladocument.model.EmpDocumentDetailWapper;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PlaDocumentActivity extends BaseActivity{

    /**
     * docId is the intent extra as a string. docTitle stays unset until getEmpDocument's callback
     * fills it, and it is later handed to PlaAllContentActivity.
     */
    String docId, docTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.btn_event_1)
    Button btnEvent1;
    @Bind(R.id.btn_event_2)
    Button btnEvent2;
    @Bind(R.id.btn_event_3)
    Button btnEvent3;
    @Bind(R.id.btn_event_4)
    Button btnEvent4;
    @Bind(R.id.btn_event_5)
    Button btnEvent5;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.fragSubFrame)
    FrameLayout fragSubFrame;
    @Bind(R.id.main_content)
    LinearLayout mainContent;

    HashMap<String, List<EmpDocumentDetail>> lstLevel2;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    /**
     * Static, so it is shared by every instance. onCreate replaces it with a fresh list, and
     * setupView and the pager adapter read it by index.
     */
    public static List<EmpDocumentDetail> lstLevel1;

    KProgressHUD kProgressHUD;

    /**
     * Used only for the PDF URL request; the other requests build their own service from
     * NetUtils.retrofit.
     */
    PlaEventService service = (PlaEventService) NetUtils.getNetService("PlaEventService");

    /**
     * Positions match each button's tag, so setButtonColor can reset all five in one loop.
     */
    Button[] buttons = new Button[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pla_document);
        ButterKnife.bind(this);
        // A missing extra gives getIntExtra's default of 0, so docId becomes "0" and the requests
        // go out with that id.
        docId = String.valueOf(getIntent().getIntExtra("docId", 0));

        // The request completes later, so docTitle is usually still unset when setTitle below
        // reads it; the callback sets the title again once the response arrives.
        getEmpDocument(docId);

        setSupportActionBar(toolbar);
        toolbar.setTitle(docTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 为toolbar设置左侧的图标
         */
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);

        // Must be created before getEmpDocumentDetail, which captures this exact list as the one
        // its callback appends to.
        lstLevel1 = new ArrayList<>();
        lstLevel2 = new LinkedHashMap<>();

        getEmpDocumentDetail();

        buttons[0] = btnEvent1;
        buttons[1] = btnEvent2;
        buttons[2] = btnEvent3;
        buttons[3] = btnEvent4;
        buttons[4] = btnEvent5;

        // These are the string indexes that showTab parses; btnEvent1's "0" selects the first
        // section.
        btnEvent1.setTag("0");
        btnEvent2.setTag("1");
        btnEvent3.setTag("2");
        btnEvent4.setTag("3");
        btnEvent5.setTag("4");
    }

    @OnClick({R.id.btn_event_1, R.id.btn_event_2, R.id.btn_event_3,R.id.btn_event_4,R.id.btn_event_5})
    public void showTab(Button btn){
        String index = (String)btn.getTag();
        setButtonColor(btn, true);
        setupView(Integer.parseInt(index));
    }

    /**
     * Resets all five buttons to black text on white first, so only one stays highlighted. With
     * flag false, the call just clears every highlight.
     */
    public void setButtonColor(Button btnEvent, boolean flag){
        for (int i=0;i<buttons.length;i++){
            Button btn = buttons[i];
            btn.setTextColor(getResources().getColor(android.R.color.black));
            btn.setBackground(getResources().getDrawable(R.color.White));
        }
        if (flag){
            btnEvent.setTextColor(getResources().getColor(R.color.White));
            btnEvent.setBackground(getResources().getDrawable(R.color.elf_green));
        }
    }

    public void getEmpDocument(final String docId) {
        // Retrofit's enqueue delivers the callback on Android's main thread. There, a non-null
        // body sets both docTitle and the toolbar title, and a failure is only sent to the crash
        // reporter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaEventService plaEventService = NetUtils.retrofit.create(PlaEventService.class);
                Call<EmpDocument> call = plaEventService.getEmpDocument(docId);
                call.enqueue(new retrofit2.Callback<EmpDocument>() {
                    @Override
                    public void onResponse(Call<EmpDocument> call, Response<EmpDocument> response) {
                        EmpDocument doc = response.body();
                        if (doc != null) {
                            docTitle = doc.getTitle();
                            toolbar.setTitle(doc.getTitle());
                        }
                    }

                    @Override
                    public void onFailure(Call<EmpDocument> call, Throwable t) {
                        CrashReport.postCatchedException(t);
                    }
                });
            }
        }).start();
    }

    public void setupView(int index){
        // Out-of-range indexes are ignored. This covers taps before the section list has loaded,
        // and lists with fewer than five sections.
        if (index<lstLevel1.size()) {
            EmpDocumentDetail item = lstLevel1.get(index);
            List<EmpDocumentDetail> lst = item.getSubitems();
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            PlaTabFragment fragment = PlaTabFragment.newInstance(docId, lst);
            // replace removes whatever fragment is already in fragSubFrame, so each tap leaves one
            // section's fragment showing.
            transaction.replace(R.id.fragSubFrame, fragment);
            transaction.commit();
        }
    }

    public void getEmpDocumentDetail() {
        // Captured now, so a later onCreate that reassigns the static lstLevel1 does not redirect
        // this response into the new list.
        final List<EmpDocumentDetail> target = lstLevel1;
        showWait();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaEventService plaEventService = NetUtils.retrofit.create(PlaEventService.class);
                Call<EmpDocumentDetailWapper> call = plaEventService.getEmpDocumentDetailEncry(docId,"0","0");
                call.enqueue(new retrofit2.Callback<EmpDocumentDetailWapper>() {
                    @Override
                    public void onResponse(Call<EmpDocumentDetailWapper> call, Response<EmpDocumentDetailWapper> response) {
                        EmpDocumentDetailWapper rest = response.body();
                        if (rest != null){
                            try {
                            // content is Base64-encoded JSON
                            byte[] in = Base64.decode(rest.getContent(),Base64.NO_WRAP);
                            // Decodes the bytes with the platform default charset before Gson
                            // parses the text into a list of EmpDocumentDetail.
                            String outStr = new String(in);
                            Gson gson = new Gson();
                            List<EmpDocumentDetail> lst = gson.fromJson(outStr,
                                    new TypeToken<List<EmpDocumentDetail>>() {
                                    }.getType());
                            // A null or empty result leaves the list unchanged, so setupView later
                            // finds no section and does nothing.
                            if (lst!=null&&lst.size()>0){
                                target.addAll(lst);
                            }
                            // Selecting the first button loads section 0. It is skipped once the
                            // activity is destroyed, so no fragment transaction runs on a finished
                            // screen.
                            if (!isDestroyed())
                                showTab(btnEvent1);
                            } catch (Exception e) {
                                // Any decode or parse failure shows this toast and is reported,
                                // and the wait dialog is still closed below.
                                showToast("获取预案内容出错");
                                CrashReport.postCatchedException(e);
                            }
                        }
                        // Runs for a null body too, closing the wait dialog opened before the
                        // request.
                        hideWait();
                    }

                    @Override
                    public void onFailure(Call<EmpDocumentDetailWapper> call, Throwable t) {
                        // Connection failures close the wait dialog, ask the user to check the
                        // network and report the error.
                        hideWait();
                        showToast("服务器无法连接,请检查网络");
                        CrashReport.postCatchedException(t);
                    }
                });
            }
        }).start();
    }


    /**
     * Each page is one top-level section of lstLevel1: the position selects the section, and its
     * subitems become a PlaTab1Fragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            EmpDocumentDetail item = lstLevel1.get(position);
            List<EmpDocumentDetail> lst = item.getSubitems();
            // A section without subitems yields null instead of a fragment.
            return lst == null ? null : PlaTab1Fragment.newInstance(docId, lst, position);

        }

        @Override
        public int getCount() {
            return lstLevel1.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of the list gives a null title instead of an exception.
            String levelName = null;
            if (position < lstLevel1.size()) {
                EmpDocumentDetail item = lstLevel1.get(position);
                levelName = item.getLevelName();
            }
            return levelName;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rst = false;
        // Only this menu item is handled here; every other item goes to the superclass, and its
        // return value is passed on.
        if (item.getItemId() == R.id.fenjibiaozhun){
            getPdfById(docId);
            rst = true;
        }else {
            rst = super.onOptionsItemSelected(item);
        }
        return rst;
    }

    public void getPdfById(final String docid){
        Call<ComResult> pdfCall = service.getPdfUrlById(docid);
        pdfCall.enqueue(new retrofit2.Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult rst = response.body();
                // Success needs code "1" and a non-empty message, and the message is used as the
                // download URL. For example, docid "12" is saved as empdoc12.pdf. A code of "1"
                // with an empty message does nothing further.
                if (rst != null && rst.getCode().equalsIgnoreCase("1")) {
                    if (rst.getMessage() != null && !rst.getMessage().equalsIgnoreCase("")) {
                        String url = rst.getMessage();
                        final String filename = "empdoc" + docid + ".pdf";
                        downloadFile(url, filename);
                    }
                } else {
                    // A null body or any other code ends with a not-found toast.
                    hideWait();
                    showToast("未找到预案对应文件");
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                hideWait();
                CrashReport.postCatchedException(t);
            }
        });
    }

    public void downloadFile(final String url, final String filename){
        // Location of a copy from an earlier download, checked only when the new download yields
        // nothing or throws.
        final File file = new File(Environment.getExternalStorageDirectory(), filename);
        new Thread(){
            @Override
            public void run() {
                try{
                    // The fresh download; the outer file is the earlier copy.
                    File downloaded = UpgradeUtils.getFileFromServer(url, filename);
                    if (downloaded != null && downloaded.exists()){
                        // Waits three seconds on this background thread before opening the viewer.
                        sleep(3000);
                        Intent intent = new Intent(PlaDocumentActivity.this, PlaAllContentActivity.class);
                        intent.putExtra("docid",docId);
                        intent.putExtra("title", docTitle);
                        // pdfurl carries the file name, not the URL or a full path.
                        intent.putExtra("pdfurl",filename);
                        startActivity(intent);
                    } else {
                        // Falls back to the copy in external storage when the new download
                        // produced no file.
                        if (file.exists()){
                            Intent intent = new Intent(PlaDocumentActivity.this, PlaAllContentActivity.class);
                            intent.putExtra("docid", docId);
                            intent.putExtra("title", docTitle);
                            intent.putExtra("pdfurl", filename);
                            startActivity(intent);
                        }else {
                            showToast("下载文件失败，请重新下载");
                        }
                    }
                    hideWait();
                }catch (Exception e){
                    // An exception takes the same fallback; the error is reported only when no
                    // earlier copy exists.
                    hideWait();
                    if (file.exists()){
                        Intent intent = new Intent(PlaDocumentActivity.this, PlaAllContentActivity.class);
                        intent.putExtra("docid", docId);
                        intent.putExtra("title", docTitle);
                        intent.putExtra("pdfurl", filename);
                        startActivity(intent);
                    }else {
                        showToast("下载文件失败");
                        CrashReport.postCatchedException(e);
                    }
                }

            }
        }.start();
    }
}
