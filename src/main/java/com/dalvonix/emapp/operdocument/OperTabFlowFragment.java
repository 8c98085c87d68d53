/*
 * Builds a tab host with one OperFlowContentFragment tab per flow in the shared document, then
 * sizes the tabs to the screen. The first four tabs take fixed level titles and later tabs are
 * numbered. For example, with six flows the last two tabs read "5" and "6".
 */
package com.dalvonix.emapp.operdocument;

import android.util.DisplayMetrics;

import com.dalvonix.emapp.base.BaseTabFragment;
import com.dalvonix.emapp.operdocument.model.Flow;

import java.util.List;

public class OperTabFlowFragment extends BaseTabFragment {
    /**
     * 创建Fragment
     * @param docId 文档id
     * @param index 选中的列表项
     */

    public static OperTabFlowFragment newInstance(String docId, int index) {
        OperTabFlowFragment rtnFragment = new OperTabFlowFragment();

        String[] tmpTitles = {"一般Ⅳ级", "较大Ⅲ级","重大Ⅱ级","特大Ⅰ级  "};
        rtnFragment.setIndex(index);

        List<Flow> flows = OperDocumentActivity.empOperDocument.getFlow();

        rtnFragment.mFragmentArray = new Class[flows.size()];
        rtnFragment.mTextArray = new String[flows.size()];
        for (int i = 0; i < flows.size(); i++) {
            rtnFragment.mFragmentArray[i]=OperFlowContentFragment.class;
            rtnFragment.mTextArray[i] = i < tmpTitles.length ? tmpTitles[i] : String.valueOf(i + 1);
        }
        return  rtnFragment;
    }

    @Override
    public void setTabsWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_width = dm.widthPixels;
        // Tabs are stretched to equal widths only when there are four or fewer; for example, 1080
        // pixels over 3 tabs gives 360 each, while five or more tabs keep their default widths.
        if (mFragmentArray.length <= 4) {
            // 求出单个宽度
            int tabWidth = screen_width / mFragmentArray.length;
            // 设置每个tab的宽度
            for (int i = 0; i < mFragmentArray.length; i++) {
                mTabHost.getTabWidget().getChildAt(i).getLayoutParams().width = tabWidth;
            }
        }
    }
}
