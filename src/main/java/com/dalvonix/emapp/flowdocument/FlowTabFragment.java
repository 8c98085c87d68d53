/*
 * Shows a list of flow levels as swipeable pages under a tab strip. With exactly one level, the
 * pages are that level's flow items; with any other count, each page is one level. newInstance
 * stores the list, and onCreateView binds the views. initView then attaches SectionsPagerAdapter
 * to the ViewPager and links the tabs. The adapter reads lstData on every call, so the list must
 * be set before the view is created; the more-tabs button steps the pager forward one page.
 */
package com.dalvonix.emapp.flowdocument;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvonix.emapp.flowdocument.model.FlowItem;
import com.dalvonix.emapp.flowdocument.model.FlowLevel;
import com.dalvonix.empapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowTabFragment extends Fragment {
    @Bind(R.id.container)
    ViewPager container;
    @Bind(R.id.tabs)
    TabLayout tabs;
    @Bind(R.id.btnMoreTabs)
    ImageView btnMoreTabs;
    @Bind(R.id.pnlTabs)
    LinearLayout pnlTabs;

    View rootView;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    //如果待办事情只有1个流程，但有多个节点，则在标签里显示节点、否则在标签里显示流程。
    List<FlowLevel> lstData;
    /**
     * Caches content fragments by flow item id in single-level mode, so each item keeps one
     * fragment.
     */
    Map<String, FlowContentFragment> lstFragment = new HashMap<String, FlowContentFragment>();
    /**
     * Written only by showMoreTabs, from the pager's current page.
     */
    public int currSelectedTabIndex = 0;

    public List<FlowLevel> getLstData() {
        return lstData;
    }

    public void setLstData(List<FlowLevel> lstData) {
        this.lstData = lstData;
    }

    /**
     * Stores the list on the instance field rather than in fragment arguments.
     */
    public static FlowTabFragment newInstance(String docId, List<FlowLevel> lstData) {
        FlowTabFragment fragment = new FlowTabFragment();
        fragment.setLstData(lstData);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flow_tab, container, false);
        ButterKnife.bind(this, rootView);
        initView(rootView);
        return rootView;
    }


    public void initView(View view) {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        container.setAdapter(mSectionsPagerAdapter);
        // Called after setAdapter so the tab strip is built from the adapter's page titles.
        tabs.setupWithViewPager(container);
        // Example: one level with 3 items gives three fill-width fixed tabs and no more-button.
        // With 4 items, or a null item list, the button is shown and the tab mode stays as set in
        // the layout. With two or more levels, neither setting is changed here.
        if (lstData.size() == 1) {
            FlowLevel item = lstData.get(0);
            List<FlowItem> list = item.getFlowItems();
            if (list != null && list.size() <= 3) {
                tabs.setTabGravity(TabLayout.GRAVITY_FILL);
                tabs.setTabMode(TabLayout.MODE_FIXED);
                btnMoreTabs.setVisibility(View.GONE);
            } else {
                btnMoreTabs.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.btnMoreTabs)
    public void showMoreTabs() {
        // Reads the pager's page first, so a tap after swiping continues from the visible page.
        // Example: with 5 pages, index 2 moves to 3, while index 4 shows the last-page toast.
        currSelectedTabIndex = container.getCurrentItem();
        if (currSelectedTabIndex == mSectionsPagerAdapter.getCount() - 1) {
            Toast.makeText(getActivity(), "已经是最后一页", Toast.LENGTH_SHORT).show();
        } else {
            currSelectedTabIndex += 1;
            container.setCurrentItem(currSelectedTabIndex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields when the view is destroyed, since the fragment can outlive
        // its view.
        ButterKnife.unbind(this);
    }

    /**
     * Chooses its mode from lstData.size() on each call; getCount, getItem and getPageTitle must
     * agree on that split so that positions line up.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            if (lstData.size() == 1) {
                FlowLevel item = lstData.get(0);
                if (item == null)
                    return null;
                List<FlowItem> list = item.getFlowItems();
                if (list != null && list.size() > 0) {
                    // position is below getCount, which equals list.size() in this mode.
                    FlowItem flowItem = list.get(position);
                    FlowContentFragment fragment = null;
                    // Returns the cached fragment for this id instead of a new one, keeping the
                    // flow item it was given.
                    if (lstFragment.containsKey(String.valueOf(flowItem.getId()))) {
                        fragment = lstFragment.get(String.valueOf(flowItem.getId()));
                    } else {
                        // In this mode the fragment gets a flow item and no level; the other
                        // branch does the reverse.
                        fragment = new FlowContentFragment();
                        fragment.setFlowItem(flowItem);
                        fragment.setLevel(null);
                        lstFragment.put(String.valueOf(flowItem.getId()), fragment);
                    }
                    return fragment;
                }
            } else {

                FlowLevel item = lstData.get(position);
                if (item == null)
                    return null;
                // Multi-level pages are not cached, so a new fragment is built each time the pager
                // asks.
                FlowContentFragment fragment = new FlowContentFragment();
                fragment.setLevel(item);
                fragment.setFlowItem(null);
                return fragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            if (lstData.size() == 1) {
                FlowLevel level = lstData.get(0);
                List<FlowItem> tmpLst = level.getFlowItems();
                // Example: one level with 4 items gives 4 pages, and a null item list gives none;
                // two levels give 2 pages.
                return tmpLst == null ? 0 : tmpLst.size();
            } else
                return lstData.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (lstData.size() == 1) {
                FlowLevel level = lstData.get(0);
                List<FlowItem> lst = level.getFlowItems();
                if (lst != null && lst.size() > 0) {
                    FlowItem item = lst.get(position);
                    // Tabs are labelled by the item's level type in single-level mode and by the
                    // level name otherwise.
                    return item.getLevelType();
                }
                return null;
            } else {
                // Returns null past the end of lstData rather than throwing.
                if (position < lstData.size()) {
                    FlowLevel item = lstData.get(position);
                    return item.getLevelName();
                } else
                    return null;
            }
        }
    }
}
