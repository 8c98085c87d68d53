/*
 * Lists documents of one kind, chosen by the "doctype" intent extra, and lets the user narrow them
 * by a three-level event-type code before opening one. Four top buttons set the level-1 code and
 * open a popup whose level-2 list sets the lower codes. Every filter change calls getPlaDocs,
 * which fetches on a worker thread through the Retrofit service and refills lstData for the main
 * list. The current codes, the shared lists and the service field are state that these handlers
 * and callbacks share. onCreate must bind views and read doctype before initView, and initView
 * must build the popup content and the button array before any selection call.
 */
package com.dalvonix.emapp.pladocument;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.operdocument.OperDocumentActivity;
import com.dalvonix.emapp.pladocument.model.EmpDocument;
import com.dalvonix.emapp.plaevent.adapter.EventTypeAdapter;
import com.dalvonix.emapp.plaevent.adapter.EventTypeAdapter2;
import com.dalvonix.emapp.plaevent.adapter.PlaDocumentAdapter;
import com.dalvonix.emapp.plaevent.model.PlaEventType;
import com.dalvonix.emapp.search.SearchActivity;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaDocMainActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.btn_search_all)
    Button btnSearchAll;
    @Bind(R.id.btn_event_1)
    Button btnEvent1;
    @Bind(R.id.btn_event_2)
    Button btnEvent2;
    @Bind(R.id.btn_event_3)
    Button btnEvent3;
    @Bind(R.id.btn_event_4)
    Button btnEvent4;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.lvPlaDocs)
    ListView lvPlaDocs;
    @Bind(R.id.main_content)
    LinearLayout mainContent;
    @Bind(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Current filter codes per level; "all" is what every reset writes and what the first load
     * sends, and level 3 returns to "all" whenever a level-2 row is picked.
     */
    String currLevel1Code = "all";
    String currLevel2Code = "all";
    String currLevel3Code = "all";
    PopupWindow popupWindow;
    PlaDocumentAdapter aptData;
    EventTypeAdapter aptEventLevel2;
    EventTypeAdapter2 aptEventLevel3;
    LayoutInflater inflater;
    View vSubEventType;
    ListView lvEventLevel2;
    ListView lvEventLevel3;
    /**
     * Holds nulls until initView fills it with the five real buttons; setEventTypeButtonSelected
     * dereferences every element, so it must not run before that.
     */
    Button[] btnArrays = new Button[5];
    /**
     * Each list is handed to an adapter at construction and afterwards only cleared and refilled,
     * never reassigned, before notifyDataSetChanged runs on that adapter.
     */
    public List<PlaEventType> lstEvent2 = new ArrayList<>();
    public List<PlaEventType> lstEvent3 = new ArrayList<>();
    public List<EmpDocument> lstData = new ArrayList<>();
    volatile PlaEventService service = (PlaEventService) NetUtils.getNetService("PlaEventService");
    /**
     * "0" selects getPlaEventDocs, the plan document screens and SearchActivity; any other value
     * selects getEmpOperDocuments, OperDocumentActivity and OperSearchActivity.
     */
    String doctype = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pla_doc_main);
        ButterKnife.bind(this);
        // The extra replaces the default, and initView calls equalsIgnoreCase on it right away, so
        // the starting intent must carry "doctype".
        doctype = getIntent().getStringExtra("doctype");
        // initView runs first so the adapters and popup content exist before the first load's
        // response refreshes them.
        initView();
        initNetService();
    }

    /**
     * Builds the popup content once; the inflated view holds both sub-level lists and is reused by
     * the single PopupWindow created later.
     */
    public void initEventTypeView() {
        inflater = LayoutInflater.from(this);
        vSubEventType = inflater.inflate(R.layout.list_pla_event_type, null);
        lvEventLevel2 = (ListView) vSubEventType.findViewById(R.id.lvEventLevel2);
        lvEventLevel3 = (ListView) vSubEventType.findViewById(R.id.lvEventLevel3);
        lvEventLevel2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 stands for all level-2 codes and any other row takes the code of lstEvent2
                // at the same position; picking row 2 reloads with the current level-1 code,
                // lstEvent2.get(2)'s code and "all".
                currLevel3Code = "all";
                if (position == 0) currLevel2Code = "all";
                else currLevel2Code = lstEvent2.get(position).getCode();
                getPlaDocs(currLevel1Code, currLevel2Code, currLevel3Code);
            }
        });
        aptEventLevel2 = new EventTypeAdapter(lstEvent2, this);
        aptEventLevel3 = new EventTypeAdapter2(lstEvent3, this);
        lvEventLevel2.setAdapter(aptEventLevel2);
        lvEventLevel3.setAdapter(aptEventLevel3);
    }

    public void initView() {
        if (doctype.equalsIgnoreCase("0")) {
            tvTitle.setText("预案体系");
        } else {
            tvTitle.setText("操作手册");
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first closes an open event popup and finishes the activity only when none
                // is showing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        // These tags are the level-1 codes that showEventTypeWindow reads from the clicked button.
        btnEvent1.setTag("12000");
        btnEvent2.setTag("11000");
        btnEvent3.setTag("14000");
        btnEvent4.setTag("13000");
        aptData = new PlaDocumentAdapter(lstData, PlaDocMainActivity.this);
        lvPlaDocs.setAdapter(aptData);
        lvPlaDocs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDocumentDetail(position);
            }
        });
        initEventTypeView();
        // The array is filled only after binding, and the highlight call below needs it; the
        // screen starts with search-all highlighted to match the three "all" codes.
        btnArrays = new Button[]{btnSearchAll, btnEvent1, btnEvent2, btnEvent3, btnEvent4};
        setEventTypeButtonSelected(btnSearchAll, true);
    }

    public void initNetService() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network setup and service lookup run off the main thread. Until then the field
                // holds the service set up at app start.
                NetUtils.initNet();
                service = (PlaEventService) NetUtils.getNetService("PlaEventService");
                // The first load is issued only after the service has been replaced, from this
                // same worker thread.
                getPlaDocs(currLevel1Code, currLevel2Code, currLevel3Code);
            }
        }).start();
    }

    /**
     * The popup, if open, is closed by this load's response.
     */
    @OnClick(R.id.btn_search_all)
    public void showAllDocs() {
        setEventTypeButtonSelected(btnSearchAll, true);
        currLevel1Code = "all";
        currLevel2Code = "all";
        currLevel3Code = "all";
        getPlaDocs(currLevel1Code, currLevel2Code, currLevel3Code);
    }

    /**
     * Every button in btnArrays is first painted black on white; only when flag is true is
     * btnEvent then painted white on green, so false leaves all unselected.
     */
    public void setEventTypeButtonSelected(Button btnEvent, boolean flag) {
        Button btn;
        for (int i = 0; i < btnArrays.length; i++) {
            btn = btnArrays[i];
            btn.setTextColor(getResources().getColor(android.R.color.black));
            btn.setBackground(getResources().getDrawable(R.color.White));
        }
        if (flag) {
            btnEvent.setTextColor(getResources().getColor(R.color.White));
            btnEvent.setBackground(getResources().getDrawable(R.color.elf_green));
        }
    }

    @OnClick({R.id.btn_event_1, R.id.btn_event_2, R.id.btn_event_3, R.id.btn_event_4})
    public void showEventTypeWindow(Button btnEvent) {
        setEventTypeButtonSelected(btnEvent, true);
        // Only the top-level code changes here. The popup's level-2 list then sets level 2, resets
        // level 3 and loads the documents; their response closes the popup.
        currLevel1Code = (String) btnEvent.getTag();
        // Created on the first event-button tap and reused afterwards; it shows vSubEventType, so
        // initEventTypeView must have run, and the background set here lets outside touches
        // dismiss it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(vSubEventType, screen_width, screen_height - toolbar.getHeight(), true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white));
        }
        // The popup opens with whatever lstEvent2 already holds; this request refreshes it when
        // its response arrives.
        getSubEvent2(currLevel1Code);
        popupWindow.showAsDropDown(btnEvent);
    }


    public void getSubEvent2(String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Call<List<PlaEventType>> result = service.getPlaEvent(code);
                result.enqueue(new Callback<List<PlaEventType>>() {
                    @Override
                    public void onResponse(Call<List<PlaEventType>> call, Response<List<PlaEventType>> response) {
                        lstEvent2.clear();
                        List<PlaEventType> rst = response.body();
                        // A null or empty body leaves the level-2 list empty instead of keeping
                        // the old entries.
                        if (rst != null && rst.size() > 0)
                            lstEvent2.addAll(response.body());
                        /**
                         * 默认情况，二级目录都不展开
                         */
                        lstEvent3.clear();
                        aptEventLevel2.notifyDataSetChanged();
                        aptEventLevel3.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<List<PlaEventType>> call, Throwable t) {
                        // On failure both sub-level lists keep their previous contents.
                        CrashReport.postCatchedException(t);
                    }
                });
            }
        }).start();
    }

    /**
     * An index outside lstEvent2 throws inside the try and is only printed and reported, leaving
     * lstEvent3 unchanged.
     */
    public void getSubEvent3(int index) {
        try {
            PlaEventType type = lstEvent2.get(index);
            String code = lstEvent2.get(index).getCode();
            Call<List<PlaEventType>> result = service.getPlaEvent(code);
            result.enqueue(new Callback<List<PlaEventType>>() {
                @Override
                public void onResponse(Call<List<PlaEventType>> call, Response<List<PlaEventType>> response) {
                    lstEvent3.clear();
                    lstEvent3.addAll(response.body());
                    aptEventLevel3.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<List<PlaEventType>> call, Throwable t) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReport.postCatchedException(ex);
        }
    }

    /**
     * All three codes are sent as given, including "all"; the worker thread only issues enqueue,
     * which is itself asynchronous.
     */
    public void getPlaDocs(String level1, String level2, String level3) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Call<List<EmpDocument>> call;
                if (doctype.equalsIgnoreCase("0"))
                    call = service.getPlaEventDocs(level1, level2, level3);
                else
                    call = service.getEmpOperDocuments(level1, level2, level3);
                call.enqueue(new Callback<List<EmpDocument>>() {
                    @Override
                    public void onResponse(Call<List<EmpDocument>> call, Response<List<EmpDocument>> response) {
                        // Closing the popup here is how a level-2 pick closes it; a null or empty
                        // body then leaves the document list empty.
                        hideEventTypeWindow();
                        lstData.clear();
                        List<EmpDocument> rst = response.body();
                        if (rst != null && rst.size() > 0)
                            lstData.addAll(response.body());
                        aptData.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<List<EmpDocument>> call, Throwable t) {
                        // On failure the popup stays open and the old document list stays shown.
                        CrashReport.postCatchedException(t);
                    }
                });
            }
        }).start();
    }

    public void showDocumentDetail(int position) {
        // Routing is tried in order: a title containing "分级标准" opens PlaDocumentActivityHd with
        // only docName, whatever doctype is; otherwise doctype "0" picks a plan screen by the
        // application's iCustomerType (0 gives PlaDocumentActivity, others the Hd screen), and
        // other doctypes open OperDocumentActivity. So doctype "1" with such a title still opens
        // PlaDocumentActivityHd.
        EmpDocument item = lstData.get(position);
        if (item.getTitle().contains("分级标准")) {
            Intent intent = new Intent(this, PlaDocumentActivityHd.class);
            intent.putExtra("docName", item.getTitle());
            startActivity(intent);
        } else if (doctype.equalsIgnoreCase("0")) {
            if (EmpApplication.getInstance().iCustomerType == 0) {
                Intent intent = new Intent(this, PlaDocumentActivity.class);
                intent.putExtra("docId", item.getId());
                intent.putExtra("docTitle", item.getTitle());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, PlaDocumentActivityHd.class);
                intent.putExtra("docId", item.getId());
                intent.putExtra("docTitle", item.getTitle());
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, OperDocumentActivity.class);
            intent.putExtra("docId", item.getId());
            intent.putExtra("docTitle", item.getTitle());
            startActivity(intent);
        }

    }

    /**
     * Does nothing when the popup was never created or is not showing, so every document response
     * can call it.
     */
    public void hideEventTypeWindow() {
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pla_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Both search screens get searchtype 1 and the event is consumed; other items fall through
        // to the superclass.
        if (id == R.id.action_search) {
            if (this.doctype.equalsIgnoreCase("0")) {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchtype", 1);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, OperSearchActivity.class);
                intent.putExtra("searchtype", 1);
                startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
