/*
 * Builds the event-type popup content: it inflates a layout holding two ListViews, binds them, and
 * creates its own PlaEventTypePresenterImpl, which receives this object and can fill the lists
 * through setAdapter and setAdapter2. The host calls setMainPresenter, then getSubEvent with a
 * first-level code. Clicking a second-level row asks the presenter for that row's sub-events and
 * highlights the row. Clicking a third-level row hands that row's code to the main presenter.
 */
package com.dalvonix.emapp.plaevent.view.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvonix.emapp.plaevent.model.PlaEventType;
import com.dalvonix.emapp.plaevent.presenter.PlaEventTypePresenter;
import com.dalvonix.emapp.plaevent.presenter.PlaMainPresenter;
import com.dalvonix.emapp.plaevent.presenter.impl.PlaEventTypePresenterImpl;
import com.dalvonix.emapp.plaevent.view.PlaEventTypeView;
import com.dalvonix.empapp.R;

public class PlaEventTypeViewImpl implements PlaEventTypeView {
    PlaEventTypePresenter presenter;
    PlaMainPresenter mainPresenter;
    LayoutInflater inflater;
    public View view;
    @Bind(R.id.lvEventLevel2)
    ListView lvEventLevel2;
    @Bind(R.id.lvEventLevel3)
    ListView lvEventLevel3;
    @Override
    public void setMainPresenter(PlaMainPresenter mainPresenter) {
        this.mainPresenter = mainPresenter;
    }

    public  PlaEventTypeViewImpl(Context context){
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.list_pla_event_type, null);
        // Binding must come before the listener setup below, since lvEventLevel2 and lvEventLevel3
        // are null until then.
        ButterKnife.bind(this, view);
        presenter = new PlaEventTypePresenterImpl(this, context);

        lvEventLevel2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 of the second-level list does nothing on click; from row 1 on, the
                // position goes to the presenter, and the clicked row's own view (this parameter
                // shadows the field) is marked selected.
                if(position!=0){
                    presenter.getSubEvent2(position);
                    presenter.setSelected(position);
                    view.setSelected(true);
                }
            }

        });
        lvEventLevel3.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mainPresenter is only set by setMainPresenter, which must run before any
                // third-level row can be clicked. The clicked row's code selects the documents.
                mainPresenter.getPlaDocs(((PlaEventType) parent.getItemAtPosition(position)).getCode());
            }
        });
    }
    @Override
    public View getView() {
        return view;
    }

    @Override
    public void getSubEvent(String code) {
        presenter.getSubEvent(code);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        lvEventLevel2.setAdapter(adapter);
    }

    @Override
    public void setAdapter2(BaseAdapter adapter) {
        lvEventLevel3.setAdapter(adapter);
    }


}
