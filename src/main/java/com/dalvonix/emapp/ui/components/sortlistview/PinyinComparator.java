package com.dalvonix.emapp.ui.components.sortlistview;

import com.dalvonix.emapp.users.model.OrgManager;

import java.util.Comparator;

/**
 * Orders contacts by their pinyin initial, A to Z, with "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<OrgManager> {

    @Override
    public int compare(OrgManager o1, OrgManager o2) {
        boolean other1 = "#".equals(o1.getSortLetters()), other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2)
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
