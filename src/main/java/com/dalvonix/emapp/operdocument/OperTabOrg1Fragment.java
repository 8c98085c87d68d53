/*
 * Creates a two-tab host whose tabs both use OperOrgContentFragment, which reads a childIndex
 * argument to choose between the entries of class "0" and class "1".
 */
package com.dalvonix.emapp.operdocument;

import com.dalvonix.emapp.base.BaseTabFragment;

public class OperTabOrg1Fragment extends BaseTabFragment {
    /**
     * 创建Fragment
     * @param docId 文档id
     * @param index 选中的列表项
     */
    public static OperTabOrg1Fragment newInstance(String docId, int index) {
        OperTabOrg1Fragment rtnFragment = new OperTabOrg1Fragment();

        rtnFragment.mFragmentArray = new Class[2];
        rtnFragment.mTextArray = new String[]{ "指挥部","成员"};
        rtnFragment.setIndex(index);

        rtnFragment.mFragmentArray[0]=OperOrgContentFragment.class;
        rtnFragment.mFragmentArray[1]=OperOrgContentFragment.class;

        return  rtnFragment;
    }
}
