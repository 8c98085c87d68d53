/*
 * Reports an item's level, its index within that level, the size of its level, and its expand
 * state.
 */
package com.dalvonix.emapp.ui.components.multilevellistview;

public interface ItemInfo {
    int getLevelSize();

    int getIdxInLevel();

    int getLevel();

    boolean isExpandable();

    boolean isExpanded();
}
