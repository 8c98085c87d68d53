package com.dalvonix.emapp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment showing tabs, one child fragment per tab: subclasses fill mFragmentArray and
 * mTextArray. Each child gets the int arguments "parentIndex" (set by setIndex) and "childIndex"
 * (its tab position).
 */
public class BaseTabFragment extends Fragment {
    protected Class[] mFragmentArray;
    protected String[] mTextArray;
    protected FragmentTabHost mTabHost;
    private int parentIndex;

    public void setIndex(int index) {
        parentIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTabHost = new FragmentTabHost(getActivity());
        mTabHost.setup(getActivity(), getChildFragmentManager(), View.generateViewId());
        for (int i = 0; i < mFragmentArray.length; i++) {
            Bundle args = new Bundle();
            args.putInt("parentIndex", parentIndex);
            args.putInt("childIndex", i);
            mTabHost.addTab(mTabHost.newTabSpec(mTextArray[i]).setIndicator(mTextArray[i]), mFragmentArray[i], args);
        }
        setTabsWidth();
        return mTabHost;
    }

    /**
     * Lets subclasses size the tabs once they exist.
     */
    public void setTabsWidth() {
    }
}
