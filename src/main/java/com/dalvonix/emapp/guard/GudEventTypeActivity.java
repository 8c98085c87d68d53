/*
 * Lets the user choose the type of event to report from a two-level list of four fixed root
 * categories. Each root is filled with subtypes that PlaEventService returns for the root's code.
 * onCreate attaches the list, then a worker thread builds the roots and fetches their children
 * before giving the list to the adapter on the main thread. Tapping a leaf builds an EvnInfo with
 * the root and leaf codes and opens GudEventAdd1Activity. A completion result from that screen is
 * passed up, and this screen finishes.
 */
package com.dalvonix.emapp.guard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.guard.model.EvnInfo;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.plaevent.model.PlaEventType;
import com.dalvonix.emapp.ui.components.multilevellistview.ItemInfo;
import com.dalvonix.emapp.ui.components.multilevellistview.MultiLevelListAdapter;
import com.dalvonix.emapp.ui.components.multilevellistview.MultiLevelListView;
import com.dalvonix.emapp.ui.components.multilevellistview.OnItemClickListener;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GudEventTypeActivity extends BaseActivity {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.listView)
    MultiLevelListView listView;
    ListAdapter adapter;
    PlaEventService service = (PlaEventService) NetUtils.getNetService("PlaEventService");
    /**
     * Holds only the four roots; subtypes live in each root's sub-event list, which
     * openGudEventDetail searches to find a leaf's root.
     */
    List<PlaEventType> lstData = new ArrayList<PlaEventType>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gud_event_type);
        ButterKnife.bind(this);
        initToolbar(toolbar, tvTitle, "事件上报");
        // Lets the blocking Retrofit call in getSubObjects run on the main thread without StrictMode
        // rejecting it as network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        adapter = new ListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(MultiLevelListView list, View view, Object item, ItemInfo itemInfo) {
                openGudEventDetail(item);
            }

            // Group clicks are ignored here; only leaf clicks open the next screen.
            @Override
            public void onGroupItemClicked(MultiLevelListView list, View view, Object item, ItemInfo itemInfo) {

            }
        });
        // Children are fetched on a worker thread before the adapter gets the roots, so onCreate
        // does not wait on the four network calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initRootPlaEvent();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setDataItems(lstData);
                    }
                });
            }
        }).start();
    }

    /**
     * Called only for leaf rows, which are always PlaEventType. The new event takes the leaf and
     * its root as its two types.
     */
    public void openGudEventDetail(Object item) {
        PlaEventType eventType = (PlaEventType) item;
        Intent intent = new Intent(this, GudEventAdd1Activity.class);
        EvnInfo info = new EvnInfo();
        // contains compares with PlaEventType's equals, and if no root holds the leaf, evnType1
        // stays unset. Example: a leaf under the root with code 12000 gives evnType1 "12000", and
        // evnType2 gets the leaf's own code.
        for (PlaEventType root : lstData) if (root.getSubEventType().contains(eventType)) info.setEvnType1(root.getCode());
        info.setEvnType2(eventType.getCode());
        intent.putExtra("evninfo", info.toJSONString());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the entry's completion (result 100) is acted on, whatever the request code, and it
        // is passed up as "Complete"="1" with result 1.
        if (100 == resultCode) {
            Intent intent = new Intent();
            intent.putExtra("Complete", "1");
            setResult(1, intent);
            finish();
        }
    }


    /**
     * Runs on the worker thread from onCreate. It adds the roots with codes 11000 to 14000 in
     * steps of 1000, then fetches each root's children in turn with a blocking call.
     */
    public void initRootPlaEvent() {
        PlaEventType event1 = new PlaEventType();
        event1.setCode("11000");
        event1.setName("自然灾害");
        lstData.add(event1);

        PlaEventType event2 = new PlaEventType();
        event2.setCode("12000");
        event2.setName("事故灾难");
        lstData.add(event2);

        PlaEventType event3 = new PlaEventType();
        event3.setCode("13000");
        event3.setName("公共卫生事件");
        lstData.add(event3);

        PlaEventType event4 = new PlaEventType();
        event4.setCode("14000");
        event4.setName("社会安全事件");
        lstData.add(event4);

        for (int i = 0; i < lstData.size(); i++) {
            getSubItems(lstData.get(i));
        }
    }

    /**
     * Fetches synchronously and attaches the children to the given parent. The value returned is
     * the list object got from getSubEventType before the fetch. A null or empty body leaves the
     * parent unchanged; so does a network error, which is also reported to Bugly.
     */
    public List<PlaEventType> getSubItems(PlaEventType parents) {
        List<PlaEventType> lst = parents.getSubEventType();
        Call<List<PlaEventType>> result = service.getPlaEvent(parents.getCode());
        try {
            Response<List<PlaEventType>> response = result.execute();
            if (response.body() != null && response.body().size() > 0) {
                parents.addSubItems(response.body());
            }
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
        return lst;
    }

    class ListAdapter extends MultiLevelListAdapter {
        LayoutInflater inflate;

        public ListAdapter(Context context) {
            this.inflate = LayoutInflater.from(context);
        }

        @Override
        public List<?> getSubObjects(Object object) {
            PlaEventType eventType = (PlaEventType) object;
            // A root whose children failed to load at start-up still has an empty list, so it is
            // fetched again each time its children are requested; every other row returns its
            // stored list.
            if (eventType.getLevel() == 0 && eventType.getSubEventType().size() <= 0) {
                return getSubItems((PlaEventType) object);
            } else {
                return eventType.getSubEventType();
            }
        }

        @Override
        public boolean isExpandable(Object object) {
            // Only level 0 (root) rows can expand; rows at any other level are treated as leaves.
            PlaEventType obj = (PlaEventType) object;
            return (obj.getLevel() == 0);
        }

        @Override
        public View getViewForObject(Object object, View convertView, ItemInfo itemInfo) {
            ViewHolder viewHolder;

            // Rows are recycled between roots and leaves, so each branch below sets the
            // background, text colour and arrow visibility, or a reused row would keep the other
            // style.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.item_list_gud_eventtype, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PlaEventType obj = (PlaEventType) object;
            viewHolder.dataItemName.setText(obj.getName());

            // Root rows get the padua background and white text, plus an up or down arrow by
            // expanded state when expandable; leaf rows get black text on white and no arrow.
            if (obj.getLevel() == 0) {
                if (obj.getLevel() == 0) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.padua));
                } else {
                    convertView.setBackgroundColor(getResources().getColor(R.color.shadow_green));
                }
                viewHolder.dataItemName.setTextColor(getResources().getColor(R.color.White));

                if (itemInfo.isExpandable()) {
                    viewHolder.dataItemArrow.setVisibility(View.VISIBLE);
                    viewHolder.dataItemArrow.setImageResource(itemInfo.isExpanded() ? R.mipmap.icon_item_list_up_arrow : R.mipmap.icon_item_list_down_arrow);
                } else {
                    viewHolder.dataItemArrow.setVisibility(View.GONE);
                }
            }
            else {
                viewHolder.dataItemArrow.setVisibility(View.GONE);
                viewHolder.dataItemName.setTextColor(getResources().getColor(android.R.color.black));
                convertView.setBackgroundColor(getResources().getColor(R.color.White));
            }

            return convertView;
        }

        /**
         * Holds one row's bound views; pnlButtons and dataItemLevelBeam are bound but not changed
         * by this adapter.
         */
        class ViewHolder {
            @Bind(R.id.pnlButtons)
            LinearLayout pnlButtons;
            @Bind(R.id.dataItemName)
            TextView dataItemName;
            @Bind(R.id.dataItemLevelBeam)
            ImageView dataItemLevelBeam;
            @Bind(R.id.dataItemArrow)
            ImageView dataItemArrow;


            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
