/*
 * Contract for the main screen: document list adapter, document lookups by code, and dismissing
 * the event-type popup.
 */
package com.dalvonix.emapp.plaevent.view;

import android.widget.BaseAdapter;

public interface PlaMainView {
    void setAdapter(BaseAdapter adapter);

    void getPlaDocs(String code);

    void getPlaDoc(String code);

    /**
     * 隐藏popupWindow
     */
    void hideEventTypeWindow();
}
