/*
 * Shows one emergency document as a five-tab pager. onCreate reads the document id and title from
 * the intent, sets up the toolbar, then requests the document from PlaEventService. When the
 * response arrives, it is stored in the static empOperDocument and the toolbar takes the
 * document's title. Only then does setupView attach the pager adapter and tabs, so the page
 * fragments are built after the shared document exists. Fragments in this package, such as
 * OperGoodsContentFragment and OperFlowContentFragment, read that static field directly.
 */
package com.dalvonix.emapp.operdocument;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.base.BaseActivity;
import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.operdocument.model.EmpOperDocument;
import com.dalvonix.empapp.R;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
* OperDocumentActivity
* Function :应急物资和处置队伍界面
* 包含5个子fragment
* 1). OperTabOrg1Fragment
* 2). OperTabOrg2Fragment
* 3). OperTeamContentFragment
* 4). OperGoodsContentFragment
* 5). OperTabFlowFragment
* */
public class OperDocumentActivity extends BaseActivity {
    PlaEventService service = (PlaEventService)NetUtils.getNetService("PlaEventService");
    /**
     * Overwritten by every response, including with a null body; nothing here clears it.
     */
    public static EmpOperDocument empOperDocument = null;
    private ViewPager mViewPager;
    String docId;
    String docTitle;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Set in onDestroy and checked in onResponse, because the network callback can arrive after
     * the activity is gone, when its views must not be touched.
     */
    private boolean destroyed = false;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.appbar)
    AppBarLayout appbar;
    @Bind(R.id.tabs)
    TabLayout tabs;
    @Bind(R.id.main_content)
    CoordinatorLayout mainContent;
    @Bind(R.id.container)
    ViewPager container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oper_document);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // A missing docId extra yields 0, so the request is sent for "0"; an extra of 42 becomes
        // the string "42".
        docId = String.valueOf(intent.getIntExtra("docId", 0));
        // Every caller sends the title as a String.
        docTitle = intent.getStringExtra("docTitle");


        //绑定toolbar标题和按钮事件
        setSupportActionBar(toolbar);
        // This title shows only until onResponse replaces it with the loaded document's own title.
        toolbar.setTitle(docTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);

        //获取当前响应企业信息对象
        getEmpOperDocument(docId);

    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Meant to run only after the document has loaded, since the page fragments expect
     * empOperDocument to be set. TabLayout then creates one tab per adapter page, labelled by
     * getPageTitle.
     */
    public void setupView(){
        // Create the adapter that will return a fragment for each of the four
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // findViewById returns the same R.id.container view that ButterKnife bound to the
        // container field.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Shows the wait indicator, then runs the request asynchronously. Retrofit delivers onResponse
     * or onFailure on the main thread, and both paths hide the indicator.
     */
    public void getEmpOperDocument(String docId){

        showWait();
        Call<EmpOperDocument> call = service.getEmpOperDocument(docId);
        call.enqueue(new Callback<EmpOperDocument>() {
            @Override
            public void onResponse(Call<EmpOperDocument> call, Response<EmpOperDocument> response) {
                // An unsuccessful HTTP status or an empty body leaves body() null. That skips the
                // page setup but still clears the static document.
                empOperDocument = response.body();

                if(empOperDocument != null && !destroyed){
                    //设置toolbar标题
                    toolbar.setTitle(empOperDocument.getTitle());
                    setupView();
                }
                hideWait();
            }

            @Override
            public void onFailure(Call<EmpOperDocument> call, Throwable t) {
                // A failure is only reported to the crash reporter; no pages are built and no
                // message is shown.
                CrashReport.postCatchedException(t);
                hideWait();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without acting on it; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
    * 内部类SectionsPagerAdapter
    * 主要用来加载子fragment,控制加载顺序和标题栏显示内容
    */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * FragmentPagerAdapter keeps each created fragment in the fragment manager, so getItem
         * runs only for a page whose fragment does not exist yet.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The page order here must match getPageTitle. Pages 0, 1 and 4 receive docId and position;
         * pages 2 and 3 read the static document directly.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment;
            switch(position){
                case 0://组织指挥
                    fragment = OperTabOrg1Fragment.newInstance(docId, position);
                    break;
                case 1://现场指挥
                    fragment = OperTabOrg2Fragment.newInstance(docId, position);
                    break;
                case 2:
                    fragment = new OperTeamContentFragment();
                    break;
                case 3:
                    fragment = new OperGoodsContentFragment();
                    break;
                case 4:
                    fragment = OperTabFlowFragment.newInstance(docId, position);
                    break;
                default:
                    // Never reached while getCount returns 5.
                    fragment = OperTabOrg1Fragment.newInstance(docId, position);
                    break;
            }
            return fragment;

        }

        /**
         * Must agree with the cases in getItem and getPageTitle; any position beyond 4 would fall
         * to their default branches.
         */
        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0..4 yields a null title.
            String title = null;
            switch (position) {
                case 0:
                    title = "组织指挥";
                    break;
                case 1:
                    title = "现场指挥";
                    break;
                case 2:
                    title = "处置队伍";
                    break;
                case 3:
                    title = "应急物资";
                    break;
                case 4:
                    title = "处置流程";
                    break;
            }
            return title;
        }
    }
}
