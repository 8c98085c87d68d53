/*
 * Creates a two-tab host for the Org2 entries of the shared document. The first tab always shows
 * OperOrg2ContentFragment. The second tab shows OperMemberContentFragment when any entry has a
 * group name, and OperOrg2ContentFragment otherwise.
 */
package com.dalvonix.emapp.operdocument;

import com.dalvonix.emapp.base.BaseTabFragment;
import com.dalvonix.emapp.operdocument.model.Org2;

import java.util.List;

public class OperTabOrg2Fragment extends BaseTabFragment {
    /**
     * 创建Fragment
     * @param docId 文档id
     * @param index 选中的列表项
     */
    public static OperTabOrg2Fragment newInstance(String docId, int index) {
        OperTabOrg2Fragment rtnFragment = new OperTabOrg2Fragment();

        rtnFragment.mFragmentArray = new Class[2];
        rtnFragment.mTextArray = new String[]{ "指挥部","成员"};
        rtnFragment.setIndex(index);

        boolean groupflag = false;
        List<Org2> lst = OperDocumentActivity.empOperDocument.getOrg2();
        for(int i=0;i<lst.size();i++) {
              Org2 item = lst.get(i);
              // A null or empty group name does not count; the loop stops at the first entry that
              // has one, so a non-empty name on the second entry sets the flag.
              if (item.getGroupname() != null && !item.getGroupname().toString().equalsIgnoreCase("")) {
                  groupflag = true;
                  break;
              }
        }
        if (groupflag) {
            rtnFragment.mFragmentArray[0] = OperOrg2ContentFragment.class;
            rtnFragment.mFragmentArray[1] = OperMemberContentFragment.class;
        } else {
            rtnFragment.mFragmentArray[0] = OperOrg2ContentFragment.class;
            rtnFragment.mFragmentArray[1] = OperOrg2ContentFragment.class;
        }

        return  rtnFragment;
    }

}
