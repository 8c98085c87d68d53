package com.dalvonix.emapp.ui.components.sortlistview;

/**
 * An entry sorted by the upper-case pinyin initial of its name ("#" when it has none).
 */
public class SortModel {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }
}
