/*
 * Shows one emergency plan document, chosen by extras on the launching intent. onCreate binds the
 * views, sets the toolbar title and loads a PDF into pdfView: either the bundled help file or a
 * file on external storage. A second path fetches the document as Base64-encoded JSON and parses
 * it into a tree of EmpDocumentDetail nodes kept in lstContents. setContent and the recursive
 * getContent then render that tree as HTML into the scrolling content TextView.
 */
package com.dalvonix.emapp.pladocument;

import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.net.UpgradeUtils;
import com.dalvonix.emapp.pladocument.model.EmpDocumentDetail;
import com.dalvonix.emapp.pladocument.model.EmpDocumentDetailWapper;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：全部预案内容
 */
public class PlaAllContentActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.content)
    TextView content;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Holds the top-level nodes from the server. getEmpDocumentDetail appends to it and never
     * clears it, and setContent renders all of it in order.
     */
    List<EmpDocumentDetail> lstContents = new ArrayList<>();

    String docid;
    private PDFView pdfView;
    String pdfUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pla_all_content);
        // Must follow setContentView so the bound fields exist before initToolbar and content are
        // used below.
        ButterKnife.bind(this);
        String title = getIntent().getStringExtra("title");
        docid = getIntent().getStringExtra("docid");
        pdfUrl = getIntent().getStringExtra("pdfurl");
        initToolbar(toolbar, tvTitle, title);

        //support scroll text
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Looked up directly rather than through ButterKnife, so the view binder's unbind does not
        // clear it.
        pdfView = (PDFView) findViewById(R.id.pdfView);
        try {
            // A docid of "0" selects the bundled help.pdf asset. Any other id opens pdfUrl
            // resolved against the external storage root, so a pdfUrl of "docs/a.pdf" gives
            // <root>/docs/a.pdf. A null docid throws here and ends in the same toast as a load
            // error.
            if (docid.equalsIgnoreCase("0")) {
                displayFromAssets("help.pdf");
            } else {
                File file = new File(Environment.getExternalStorageDirectory(), pdfUrl);
                displayFromFile(file);
            }
        } catch (Exception e) {
            showToast("获取预案文件出错");
            CrashReport.postCatchedException(e);
        }

    }

    public void getDocumentFile() {
        try {
            UpgradeUtils.getFileFromServer("http://203.0.113.1:8000/test.pdf", "test.pdf");
            Bundle bundle = new Bundle();
            String filepath = Environment.getExternalStorageDirectory().getPath();
            String fullPath = Environment.getExternalStorageDirectory() + "/test.pdf";
            bundle.putString("filePath", filepath);
            bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath() + "/tmpdoc/");
        } catch (Exception e) {
        }
    }

    /**
     * Renders one node and then all its subitems, recursively and depth-first. A node with
     * subitems becomes a heading whose level is the number of dot-separated parts in its level
     * code: "5" gives h1, "5.1" gives h2 and "5.5.1" gives h3. Four or more parts add no heading,
     * but the children are still rendered. A node without subitems becomes a span of its content.
     * getSubitems must not return null.
     */
    public String getContent(EmpDocumentDetail empDocumentDetail) {
        StringBuffer sb = new StringBuffer();
        if (empDocumentDetail.getSubitems().size() > 0) {
            if (!empDocumentDetail.getLevelCode().contains(".")) {
                //一级
                sb.append("<h1>" + empDocumentDetail.getLevelCode() + " " + empDocumentDetail.getContent())
                        .append("</h1>\n");

            } else {
                //分几种情况：  5.5.1  5.1
                String[] tmp = empDocumentDetail.getLevelCode().split("\\.");
                if (tmp != null) {
                    if (tmp.length == 2) {
                        sb.append("<h2>" + empDocumentDetail.getLevelCode() + " " + empDocumentDetail.getContent())
                                .append("</h2>")
                                .append("\n");
                    } else if (tmp.length == 3) {
                        sb.append("<h3>" + empDocumentDetail.getLevelCode() + " " + empDocumentDetail.getContent())
                                .append("</h3>")
                                .append("\n");
                    }
                }
            }
        } else {
            sb.append("<span style=\"line-height:18px\">" + empDocumentDetail.getContent())
                    .append("</span>")
                    .append("\n");
        }

        for (EmpDocumentDetail item : empDocumentDetail.getSubitems()) {
            sb.append(getContent(item));
        }
        return sb.toString();
    }

    /**
     * Rebuilds the whole HTML string from lstContents on every call and replaces the TextView
     * text, so it shows every node loaded so far.
     */
    public void setContent() {
        StringBuffer sb = new StringBuffer();
        for (EmpDocumentDetail item : lstContents) {
            sb.append(getContent(item));
        }
        content.setText(Html.fromHtml(sb.toString()));
    }


    /**
     * 获取应急预案详情
     */
    public void getEmpDocumentDetail() {
        showWait();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaEventService plaEventService = NetUtils.retrofit.create(PlaEventService.class);
                Call<EmpDocumentDetailWapper> call = plaEventService.getEmpDocumentDetailEncry(docid, "0", "0");
                call.enqueue(new Callback<EmpDocumentDetailWapper>() {
                    @Override
                    public void onResponse(Call<EmpDocumentDetailWapper> call, Response<EmpDocumentDetailWapper> response) {
                        // A null body skips parsing and only hides the wait indicator.
                        EmpDocumentDetailWapper rest = response.body();

                        //目录
                        if (rest != null) {
                            try {
                            //解密
                            byte[] in = Base64.decode(rest.getContent(), 2);
                            // Flag 2 above is Base64.NO_WRAP. The decoded bytes become JSON text
                            // using the platform default charset.
                            String outStr = new String(in);
                            Gson gson = new Gson();
                            // 获得List<EmpDocumentDetail>类型
                            Type type = new TypeToken<List<EmpDocumentDetail>>() {
                            }.getType();
                            // The anonymous TypeToken keeps the generic element type, so Gson
                            // builds EmpDocumentDetail objects instead of maps. A null or empty
                            // list adds nothing, but setContent still runs.
                            List<EmpDocumentDetail> lst = (List<EmpDocumentDetail>) gson.fromJson(outStr, type);
                            if (lst != null && lst.size() > 0) {
                                lstContents.addAll(lst);
                            }
                            //显示内容
                            setContent();
                            } catch (Exception e) {
                                // Catches any decode, parse or render error. hideWait below still
                                // runs afterwards.
                                showToast("获取预案内容出错");
                                CrashReport.postCatchedException(e);
                            }
                        }
                        hideWait();
                    }

                    @Override
                    public void onFailure(Call<EmpDocumentDetailWapper> call, Throwable t) {
                        // Covers network and conversion failures. The wait indicator is hidden and
                        // nothing is added to lstContents.
                        hideWait();
                        showToast("服务器无法连接,请检查网络");
                        CrashReport.postCatchedException(t);
                    }
                });
            }
        }).start();
    }

    /**
     * enableSwipe(true) lets the user change pages by swiping, and load starts rendering the
     * asset.
     */
    private void displayFromAssets(String assetFileName) {
        pdfView.fromAsset(assetFileName)
                .enableSwipe(true) // allows to block changing pages using swipe
                .load();
    }

    private void displayFromFile(File file) {

        pdfView.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .load();
    }
}
