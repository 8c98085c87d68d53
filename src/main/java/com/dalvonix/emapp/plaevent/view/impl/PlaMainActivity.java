/*
 * Hosts this module's main screen: a toolbar, four first-level event buttons and a list of
 * documents. Pressing a button opens a drop-down popup whose content, a PlaEventTypeViewImpl,
 * loads that button's sub-events. The popup and its content are built on first use and reused
 * afterwards. The activity and the popup share one PlaMainPresenterImpl, which gets this activity
 * as its view; setAdapter fills lvPlaDocs and hideEventTypeWindow closes the popup.
 */
package com.dalvonix.emapp.plaevent.view.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.pladocument.PlaDocumentActivity;
import com.dalvonix.emapp.plaevent.presenter.PlaMainPresenter;
import com.dalvonix.emapp.plaevent.presenter.impl.PlaMainPresenterImpl;
import com.dalvonix.emapp.plaevent.view.PlaEventTypeView;
import com.dalvonix.emapp.plaevent.view.PlaMainView;
import com.dalvonix.empapp.R;

public class PlaMainActivity extends BaseActivity implements PlaMainView{
    PopupWindow popupWindow;
    PlaEventTypeView plaEventTypeView;
    Context context;
    /**
     * Looked up by name from NetUtils when the activity object is constructed, before onCreate
     * runs.
     */
    PlaEventService service = (PlaEventService) NetUtils.getNetService("PlaEventService");
    PlaMainPresenter presenter;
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
    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.main_content)
    LinearLayout mainContent;
    @Bind(R.id.btn_event_4)
    Button btnEvent4;
    @Bind(R.id.lvPlaDocs)
    ListView lvPlaDocs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pla_main);
        // The application context, not the activity, is later used to inflate the popup's content.
        context = getApplicationContext();
        // Binding must come before the tag and listener setup below, which dereference the bound
        // fields.
        ButterKnife.bind(this);
        presenter = new PlaMainPresenterImpl(this,this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);

        toolbar.inflateMenu(R.menu.menu_pla_main);
        // Each tag is the first-level code that getEventTypeData reads back and passes to
        // getSubEvent.
        btnEvent1.setTag("12000");
        btnEvent2.setTag("11000");
        btnEvent3.setTag("14000");
        btnEvent4.setTag("13000");
        lvPlaDocs.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row position reaches the presenter.
                presenter.getPlaDocDetail(position);
            }
        });
    }

    @OnClick({R.id.btn_event_1, R.id.btn_event_2, R.id.btn_event_3, R.id.btn_event_4})
    public void showEventTypeWindow(Button btnEvent) {
        getEventTypeData(btnEvent);
    }

    @Override
    public void hideEventTypeWindow() {
        // Does nothing when the popup was never created or is already hidden.
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public void getEventTypeData(Button btnEvent) {
        String firstType = (String)btnEvent.getTag();
        // First call only: creates the content view, hands it the shared presenter, and sizes the
        // window to the full screen width and the screen height minus the toolbar; later calls
        // reuse both objects.
        if(popupWindow==null){
            plaEventTypeView = new PlaEventTypeViewImpl(context);
            plaEventTypeView.setMainPresenter(presenter);
            popupWindow = new PopupWindow(
                    plaEventTypeView.getView(), screen_width, screen_height-toolbar.getHeight(), true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white));
        }
        // Runs on every press, so reopening with another button reloads the lists for that
        // button's code before the window is shown under it.
        plaEventTypeView.getSubEvent(firstType);

        popupWindow.showAsDropDown(btnEvent);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pla_main, menu);
        return true;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        lvPlaDocs.setAdapter(adapter);
    }

    @Override
    public void getPlaDocs(String code) {

    }

    @Override
    public void getPlaDoc(String code) {
        Intent intent = new Intent(this, PlaDocumentActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
