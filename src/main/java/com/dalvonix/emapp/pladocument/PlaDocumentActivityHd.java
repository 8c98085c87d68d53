package com.dalvonix.emapp.pladocument;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.model.ComResult;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.net.UpgradeUtils;
import com.dalvonix.emapp.pladocument.model.EmpDocument;
import com.dalvonix.empapp.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a document as its PDF. With a "docId" (int or String) the PDF comes from getPdfUrlById
 * and is downloaded as "empdoc<docId>.pdf"; with only a "docName" the plan of that title gives the id.
 */
public class PlaDocumentActivityHd extends BaseActivity {
    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pla_document_hd);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        Bundle extras = getIntent().getExtras();
        Object id = extras == null ? null : extras.get("docId");
        String title = getIntent().getStringExtra("docTitle");
        if (title == null) title = getIntent().getStringExtra("docName");
        initToolbar((Toolbar) findViewById(R.id.toolbar), (TextView) findViewById(R.id.tvTitle), title);
        if (id != null) {
            getPdfById(String.valueOf(id));
        } else {
            getPdfByName(title);
        }
    }

    public void getPdfByName(final String name) {
        showWait();
        PlaEventService service = (PlaEventService) NetUtils.getNetService("PlaEventService");
        service.searchEmpDocumentByName(name).enqueue(new Callback<List<EmpDocument>>() {
            @Override
            public void onResponse(Call<List<EmpDocument>> call, Response<List<EmpDocument>> response) {
                if (response.body() != null) {
                    for (EmpDocument doc : response.body()) {
                        if (doc.getTitle().equals(name)) {
                            getPdfById(String.valueOf(doc.getId()));
                            return;
                        }
                    }
                }
                hideWait();
                showToast("未找到预案对应文件");
            }

            @Override
            public void onFailure(Call<List<EmpDocument>> call, Throwable t) {
                hideWait();
                showToast("服务器无法连接,请检查网络");
                CrashReport.postCatchedException(t);
            }
        });
    }

    public void getPdfById(final String docid) {
        showWait();
        PlaEventService service = (PlaEventService) NetUtils.getNetService("PlaEventService");
        service.getPdfUrlById(docid).enqueue(new Callback<ComResult>() {
            @Override
            public void onResponse(Call<ComResult> call, Response<ComResult> response) {
                ComResult rst = response.body();
                if (rst != null && "1".equalsIgnoreCase(rst.getCode())
                        && rst.getMessage() != null && !rst.getMessage().equals("")) {
                    downloadFile(rst.getMessage(), "empdoc" + docid + ".pdf");
                } else {
                    hideWait();
                    showToast("未找到预案对应文件");
                }
            }

            @Override
            public void onFailure(Call<ComResult> call, Throwable t) {
                hideWait();
                showToast("服务器无法连接,请检查网络");
                CrashReport.postCatchedException(t);
            }
        });
    }

    /**
     * Downloads on a worker thread; when the download fails an earlier copy is shown instead.
     */
    public void downloadFile(final String url, final String filename) {
        new Thread() {
            @Override
            public void run() {
                File file = new File(Environment.getExternalStorageDirectory(), filename);
                try {
                    File got = UpgradeUtils.getFileFromServer(url, filename);
                    if (got != null && got.exists()) file = got;
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
                final File pdf = file;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWait();
                        if (pdf.exists()) {
                            try {
                                pdfView.fromFile(pdf).enableSwipe(true).load();
                            } catch (Exception e) {
                                showToast("获取预案文件出错");
                                CrashReport.postCatchedException(e);
                            }
                        } else {
                            showToast("下载文件失败，请重新下载");
                        }
                    }
                });
            }
        }.start();
    }
}
