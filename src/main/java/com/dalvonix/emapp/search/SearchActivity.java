/*
 * Runs a keyword search across several back-end sources and shows the mixed results in one
 * ListView. A query from the button or the keyboard clears the shared lstData list and bumps
 * searchGeneration. For search type 0 it then walks a fixed chain: plan documents, flow documents,
 * operation documents, contacts and finally a message search over EventBus, each step starting the
 * next from its Retrofit callback on success or failure. Every callback compares its captured
 * generation with the current one, so replies to an older query are dropped. Tapping a row opens a
 * screen or dialog chosen by the item's class and docType.
 */
package com.dalvonix.emapp.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.EmpApplication;
import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.flowdocument.FlowDocumentActivity;
import com.dalvonix.emapp.message.ChatingMessageActivity;
import com.dalvonix.emapp.message.event.IMSearchMessageEvent;
import com.dalvonix.emapp.message.event.IMSearchMessageResultEvent;
import com.dalvonix.emapp.message.model.SmsContent;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.OrgService;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.operdocument.CallPhoneSelectDialog;
import com.dalvonix.emapp.operdocument.OperDocumentActivity;
import com.dalvonix.emapp.pladocument.PlaDocumentActivity;
import com.dalvonix.emapp.pladocument.PlaDocumentActivityHd;
import com.dalvonix.emapp.pladocument.model.EmpDocument;
import com.dalvonix.emapp.pladocument.model.EmpDocumentDetail;
import com.dalvonix.emapp.users.CalcUtils;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {

    @Bind(R.id.edtSearch)
    EditText edtSearch;
    @Bind(R.id.btnSearch)
    Button btnSearch;
    @Bind(R.id.layHeader)
    LinearLayout layHeader;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.main_content)
    LinearLayout mainContent;

    /**
     * Results of the current query in arrival order, mixing EmpDocument, OrgManager and SmsContent
     * objects (and EmpDocumentDetail from the two-argument search); the adapter and showDocument
     * both index straight into it, so a list position and a row position are the same.
     */
    public List<Object> lstData=new ArrayList<Object>();
    SearchContentAdapter adapter;
    /**
     * Created when the activity object is constructed, before onCreate runs, and shared by the
     * three document searches.
     */
    PlaEventService service = (PlaEventService) NetUtils.getNetService("PlaEventService");

    /**
     * Read from the "searchtype" extra in onCreate: 0 runs the whole chain, 1 searches plan
     * documents only, and any other value makes doQuery clear the list without searching.
     */
    int iSearchType=0;
    int searchResult=0;
    /**
     * Incremented once per accepted query; each asynchronous step copies it and ignores its reply
     * if it has changed since. Example: the first query sets it to 1, a second sets it to 2, and a
     * late reply captured as 1 returns without adding rows or starting the next step.
     */
    int searchGeneration=0;
    /**
     * Generation at which the message search was posted; processSearchResult checks it because the
     * EventBus reply carries no generation of its own.
     */
    int messageGeneration=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        // Registering before any query lets IMSearchMessageResultEvent replies reach
        // processSearchResult; onDestroy undoes it so a finished activity no longer receives
        // events.
        EventBus.getDefault().register(this);

        initView();

        iSearchType=getIntent().getIntExtra("searchtype",0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initView()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);

        adapter=new SearchContentAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a tap that follows the previous one too quickly, so one row isn't opened
                // twice.
                if (!CalcUtils.isFastDoubleClick())
                    showDocument(position);
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the done, search and send IME actions and a hardware Enter key-down;
                // returning true consumes the event, while other actions get default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    //搜索按钮执行的动作
                    doQuery();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.btnSearch)
    public void doQuery()
    {
        // Only an exactly empty field is rejected; a query made of spaces is sent as typed.
        if(edtSearch.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(this,"请录入查询条件",Toast.LENGTH_SHORT).show();
            return;
        }
        String query=edtSearch.getText().toString();
        getIMEI();

        closeInputMethod();
        // Clearing and redrawing first removes the old rows at once; the generation bump then
        // makes every reply still pending for the previous query discard itself.
        lstData.clear();
        adapter.notifyDataSetChanged();
        searchGeneration++;

        searchResult=0;

        // Types 0 and 1 both start with the plan document search, and each callback checks the
        // type again to decide whether to continue the chain.
        switch (iSearchType)
        {
            case 0:
                doSearchEmpdocument(query);
                break;
            case 1:
                doSearchEmpdocument(query);
                break;
            default:
                break;
        }
    }

    /**
     * Toasts only when nothing at all has been collected; in type 0 it is reached from the message
     * reply, the last step, so the check covers every source together.
     */
    public void onSearchEnd()
    {
        if(lstData.size()<=0)
        {
            showToast("没有符合条件的数据");
            searchResult=0;
        }
    }
    /*
      搜索事件消息
     */
    public void doSearchMessage(String query)
    {
        if(TextUtils.isEmpty(query))
            return;
        final String _query=query;
        messageGeneration=searchGeneration;
        // The request is posted from a new thread; its answer is taken as an
        // IMSearchMessageResultEvent in processSearchResult, which runs on the main thread because
        // of its ThreadMode.MAIN subscription and so may touch the views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IMSearchMessageEvent event=new IMSearchMessageEvent();
                event.setSendUserid(getCurrUserId());
                event.setMessage(_query);
                EventBus.getDefault().post(event);
            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSearchResult(IMSearchMessageResultEvent event)
    {
        // A reply belonging to an earlier query leaves the list and the search field untouched.
        if(messageGeneration!=searchGeneration)
            return;
        List<SmsContent> lst=event.getContents();
        if(lst!=null&&lst.size()>0)
            lstData.addAll(lst);

        // Called even when messages were found; it toasts only if lstData is still empty after all
        // steps.
        onSearchEnd();
        edtSearch.setText("");
        adapter.notifyDataSetChanged();
    }

    /*
    搜索应急预案
     */
    public void doSearchEmpdocument(String query)
    {
        // Captured before enqueuing so the callback can tell whether a newer query started while
        // this request was in flight.
        final int gen=searchGeneration;
        Call<List<EmpDocument>> call=service.searchEmpDocumentByName(query);
        call.enqueue(new Callback<List<EmpDocument>>() {
            @Override
            public void onResponse(Call<List<EmpDocument>> call, Response<List<EmpDocument>> response) {
                if(gen!=searchGeneration)
                    return;
                List<EmpDocument> lst=response.body();
                if(lst!=null&&lst.size()>0)
                {
                    for(int i=0;i<lst.size();i++)
                    {
                        // docType 1 marks plan documents; getView uses it for the row label and
                        // showDocument uses it to pick the screen.
                        lst.get(i).setDocType(1);
                    }
                    lstData.addAll(lst);
                    // The search field is cleared only when this source returned rows.
                    edtSearch.setText("");
                }
                else
                {
                    // In type 1 this is the only search, so an empty reply ends the query here
                    // with the no-data toast.
                    if(iSearchType==1)
                        onSearchEnd();
                }

                // Type 0 moves on to flow documents whether or not rows were found here.
                if(iSearchType==0)
                    doSearchEmpdocumentFlow(query);

                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Call<List<EmpDocument>> call, Throwable t) {
                // The error is reported before the generation check, so failures of stale queries
                // are still logged; a current query then continues the chain exactly as onResponse
                // would, and one failing source doesn't stop the rest.
                CrashReport.postCatchedException(t);
                if(gen!=searchGeneration)
                    return;
                if(iSearchType==0)
                    doSearchEmpdocumentFlow(query);
            }
        });
    }
    /*
     搜索处置流程
      */
    public void doSearchEmpdocumentFlow(String query)
    {
        final int gen=searchGeneration;
        Call<List<EmpDocument>> call=service.getEmpFlowDocumentByName("",query);
        call.enqueue(new Callback<List<EmpDocument>>() {
            @Override
            public void onResponse(Call<List<EmpDocument>> call, Response<List<EmpDocument>> response) {
                if(gen!=searchGeneration)
                    return;
                List<EmpDocument> lst=response.body();
                if(lst!=null&&lst.size()>0)
                {
                    for(int i=0;i<lst.size();i++)
                    {
                        // docType 2 marks flow documents, which showDocument routes by their
                        // level1 value.
                        lst.get(i).setDocType(2);
                    }
                    lstData.addAll(lst);
                    edtSearch.setText("");
                }
                else
                {
                    if(iSearchType==1)
                        onSearchEnd();
                }
                if(iSearchType==0)
                    doSearchEmpdocumentOper(query);

                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Call<List<EmpDocument>> call, Throwable t) {
                CrashReport.postCatchedException(t);
                if(gen!=searchGeneration)
                    return;
                if(iSearchType==0)
                    doSearchEmpdocumentOper(query);
            }
        });
    }
    /*
     搜索操作手册
      */
    public void doSearchEmpdocumentOper(String query)
    {
        final int gen=searchGeneration;
        // Passes "all" for the three filter arguments, with the query as the name.
        Call<List<EmpDocument>> call=service.getEmpOperDocumentsByName("all","all","all",query);
        call.enqueue(new Callback<List<EmpDocument>>() {
            @Override
            public void onResponse(Call<List<EmpDocument>> call, Response<List<EmpDocument>> response) {
                if(gen!=searchGeneration)
                    return;
                List<EmpDocument> lst=response.body();
                if(lst!=null&&lst.size()>0)
                {
                    EmpApplication app=(EmpApplication)getApplication();
                    // Operation documents are listed only when the application's iCustomerType is
                    // non-zero; otherwise they are dropped, but the field is still cleared and the
                    // chain still goes on to contacts.
                    if(app.iCustomerType!=0) {
                        for (int i = 0; i < lst.size(); i++) {
                            // docType 3 marks operation documents.
                            lst.get(i).setDocType(3);
                        }
                        lstData.addAll(lst);
                    }
                    edtSearch.setText("");
                }
                else
                {
                    if(iSearchType==1)
                        onSearchEnd();
                }

                //继续搜索联系人
                if(iSearchType==0)
                    doSearchUser(query);

                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Call<List<EmpDocument>> call, Throwable t) {
                CrashReport.postCatchedException(t);
                if(gen!=searchGeneration)
                    return;
                if(iSearchType==0)
                    doSearchUser(query);
            }
        });
    }

    /**
     * Stands apart from the chain: it appends detail results directly, with no generation check,
     * does nothing on failure, and starts no further step.
     */
    public void doSearchEmpdocument(String query,String devid)
    {
        Call<List<EmpDocumentDetail>> call=service.searchEmpDocument(query,devid);
        call.enqueue(new Callback<List<EmpDocumentDetail>>() {
            @Override
            public void onResponse(Call<List<EmpDocumentDetail>> call, Response<List<EmpDocumentDetail>> response) {
                List<EmpDocumentDetail> rst=response.body();
                if(rst!=null)
                    lstData.addAll(rst);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Call<List<EmpDocumentDetail>> call, Throwable t) {

            }
        });
    }

    public void doSearchUser(String query)
    {
        OrgService orgService=(OrgService) NetUtils.getNetService("OrgService");
        final int gen=searchGeneration;
        // Looks up contacts matching the query on behalf of the user id stored by ConfigUtils.
        final Call<List<OrgManager>> call=orgService.getOrgManagersWhere(0,query,ConfigUtils.getUserId(SearchActivity.this));
        call.enqueue(new Callback<List<OrgManager>>() {
            @Override
            public void onResponse(Call<List<OrgManager>> call, Response<List<OrgManager>> response) {
                if(gen!=searchGeneration)
                    return;
                List<OrgManager> lst=response.body();
                if(lst!=null&&lst.size()>0)
                {
                    lstData.addAll(lst);
                    // The list is redrawn only when contacts were added, since otherwise nothing
                    // has changed.
                    adapter.notifyDataSetChanged();
                }

                if(iSearchType==0)
                    doSearchMessage(query);
                // Cleared whether or not contacts were found.
                edtSearch.setText("");

            }
            @Override
            public void onFailure(Call<List<OrgManager>> call, Throwable t) {
                if(gen!=searchGeneration)
                    return;
                if(iSearchType==0)
                    doSearchMessage(query);
                // Reported after the chain continues, and only for the current query, unlike the
                // document steps.
                CrashReport.postCatchedException(t);
            }
        });

    }

    public void showDocument(int position)
    {
        // Positions come from the ListView, whose rows map one-to-one onto lstData.
        Object item=lstData.get(position);
        if(item instanceof EmpDocument)
        {
            if(((EmpDocument)item).getDocType()==1) {
                Intent it = new Intent(SearchActivity.this, PlaDocumentActivity.class);
                it.putExtra("docId", ((EmpDocument) item).getId());
                it.putExtra("docTitle", ((EmpDocument) item).getTitle());
                startActivity(it);
            }else if(((EmpDocument)item).getDocType()==2)
            {
                // A level1 equal to the literal "999999" opens PlaDocumentActivityHd with the id
                // as a String under "docId" and "docName"; any other value opens
                // FlowDocumentActivity with the lower-case keys "docid" and "docname".
                if (((EmpDocument) item).getLevel1().equalsIgnoreCase("999999")) {
                    Intent it = new Intent(SearchActivity.this, PlaDocumentActivityHd.class);
                    it.putExtra("docId", String.valueOf(((EmpDocument) item).getId()));
                    it.putExtra("docName", ((EmpDocument) item).getTitle());
                    startActivity(it);
                } else {
                    Intent it = new Intent(SearchActivity.this, FlowDocumentActivity.class);
                    it.putExtra("docid", String.valueOf(((EmpDocument) item).getId()));
                    it.putExtra("docname", ((EmpDocument) item).getTitle());
                    startActivity(it);
                }
            }else if(((EmpDocument)item).getDocType()==3)
            {
                // A title containing the literal "分级标准" opens PlaDocumentActivityHd with only the
                // name and no id.
                if(((EmpDocument) item).getTitle().contains("分级标准")) {
                    Intent it = new Intent(SearchActivity.this, PlaDocumentActivityHd.class);
                    it.putExtra("docName", ((EmpDocument) item).getTitle());
                    startActivity(it);
                }
                else
                {
                    Intent it = new Intent(SearchActivity.this, OperDocumentActivity.class);
                    it.putExtra("docId", ((EmpDocument) item).getId());

                    it.putExtra("docTitle", ((EmpDocument) item).getTitle());
                    startActivity(it);
                }
            }
        }
        else if(item instanceof OrgManager)
        {
            // Each non-empty number gets a label prefix; a contact with no numbers yields an empty
            // list, and the dialog still opens.
            List<String> lstPhones=new ArrayList<String>();
            OrgManager user=(OrgManager) item;
            if(!TextUtils.isEmpty(user.getMobile()))
                lstPhones.add("手机:"+user.getMobile());
            if(!TextUtils.isEmpty(user.getPhone1()))
                lstPhones.add("电话:"+user.getPhone1());
            if(!TextUtils.isEmpty(user.getPhone2()))
                lstPhones.add("电话:"+user.getPhone2());
            if(!TextUtils.isEmpty(user.getPhone800()))
                lstPhones.add("电话:"+user.getPhone800());

            // getUuid() must be non-null here, because toString() is called on it.
            CallPhoneSelectDialog dialog=new CallPhoneSelectDialog(SearchActivity.this,false,user.getName(),user.getUuid().toString(),user.getName(),"",lstPhones,true);
            dialog.setUser(user);
            dialog.show();
        }
        else if(item instanceof SmsContent) {
            Intent intent = new Intent(SearchActivity.this, ChatingMessageActivity.class);
            SmsContent smsContent = (SmsContent) item;
            int sessionid = smsContent.getSmsSessionId();
            intent.putExtra("sessionid", sessionid);
            intent.putExtra("contentid", smsContent.getId());
            intent.putExtra("transType",smsContent.getTranstype());
            // Builds "id:name;" for the single sender; for example senderId 12 and sendName "Ops"
            // give "12:Ops;".
            String users = String.valueOf(smsContent.getSenderId()) + ":" + smsContent.getSendName()+";";
            intent.putExtra("users", users);
            intent.putExtra("title", smsContent.getSendName());
            startActivity(intent);
        }
    }

    /**
     * Reads lstData directly, so every change to that list must be followed by
     * notifyDataSetChanged on the main thread.
     */
    class SearchContentAdapter extends BaseAdapter
    {
        LayoutInflater inflater;
        public SearchContentAdapter(Context ctx)
        {
            inflater=LayoutInflater.from(ctx);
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
            // Every row reports id 0, so list positions are the only way to identify an item.
            return 0;
        }

        class ViewHolder {
            @Bind(com.dl7.player.R.id.title)
            TextView title;
            @Bind(R.id.content)
            TextView content;
            @Bind(R.id.subcontent)
            TextView subcontent;
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view, and stores its ViewHolder in the
            // view's tag so later calls skip the id lookups.
            if(convertView==null) {
                // With a null parent the root's layout parameters are not applied against the
                // ListView.
                convertView = inflater.inflate(R.layout.item_list_emp_document_content, null);
                ViewHolder holder= new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            final ViewHolder holder=(ViewHolder)convertView.getTag();
            Object item=lstData.get(position);
            if(item instanceof EmpDocument) {
                // The colour and label of the title badge show the source: orange for documents,
                // blue for contacts, green for messages.
                holder.title.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                if(((EmpDocument) item).getDocType()==1)
                    holder.title.setText("应急预案");
                else if(((EmpDocument) item).getDocType()==2)
                    holder.title.setText("处置流程");
                else
                    holder.title.setText("操作手册");
                holder.content.setText(((EmpDocument) item).getTitle());
                // Each branch sets subcontent's visibility, because a recycled contact or message
                // row reused for a document must hide its second line.
                holder.subcontent.setVisibility(View.GONE);
            }
            else if(item instanceof OrgManager)
            {
                holder.title.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                holder.title.setText("联系人");
                holder.content.setText(((OrgManager) item).getName());
                holder.subcontent.setText(((OrgManager) item).getOrgname());
                holder.subcontent.setVisibility(View.VISIBLE);
            }
            else if(item instanceof SmsContent)
            {
                holder.title.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                holder.title.setText("事件消息");
                SmsContent content=(SmsContent)item;
                holder.content.setText(content.getSendContent());
                // Shows the sender and the date separated by two spaces.
                holder.subcontent.setText(content.getSendName()+"  "+content.getSendDate());
                holder.subcontent.setVisibility(View.VISIBLE);
            }
            return convertView;

        }
    }

}
