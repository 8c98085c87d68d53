/*
 * Contract for the event-type popup: load sub-events for a code, expose its root view, accept
 * adapters for its two lists, and take the main presenter.
 */
package com.dalvonix.emapp.plaevent.view;

import android.view.View;
import android.widget.BaseAdapter;

import com.dalvonix.emapp.plaevent.presenter.PlaMainPresenter;

public interface PlaEventTypeView {
    void getSubEvent(String code);

    /**
     * 获取视图
     * @return
     */
    View getView();

    void setAdapter(BaseAdapter adapter);

    void setAdapter2(BaseAdapter adapter);

    void setMainPresenter(PlaMainPresenter plaMainPresenter);
}
