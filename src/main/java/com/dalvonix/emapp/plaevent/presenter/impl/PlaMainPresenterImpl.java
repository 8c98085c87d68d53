/*
 * Connects the main screen to an event type view that it creates and registers itself with.
 * getSubEventType forwards a parent code to that view. getPlaDocDetail turns a list position into
 * a document number and passes it to the main view. lstData starts empty, and getPlaDocDetail is
 * the only method here that reads it.
 */
package com.dalvonix.emapp.plaevent.presenter.impl;

import android.content.Context;

import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.plaevent.adapter.PlaDocumentAdapter;
import com.dalvonix.emapp.plaevent.model.PlaDocument;
import com.dalvonix.emapp.plaevent.presenter.PlaMainPresenter;
import com.dalvonix.emapp.plaevent.view.PlaEventTypeView;
import com.dalvonix.emapp.plaevent.view.PlaMainView;
import com.dalvonix.emapp.plaevent.view.impl.PlaEventTypeViewImpl;

import java.util.ArrayList;
import java.util.List;

public class PlaMainPresenterImpl implements PlaMainPresenter
{
	Context context;
	PlaMainView view;
	List<PlaDocument> lstData;
	PlaDocumentAdapter adapter;
	PlaEventService service = (PlaEventService) NetUtils.getNetService("PlaEventService");
	PlaEventTypeView eventTypeView;

	public PlaMainPresenterImpl( PlaMainView pview, Context pcontext )
	{
		view = pview;
		context = pcontext;
		eventTypeView = new PlaEventTypeViewImpl(context);
		eventTypeView.setMainPresenter(this);

		lstData = new ArrayList<PlaDocument>();

		view.setAdapter(adapter);
	}

	@Override
	public void getPlaDocs( String eventCode )
	{
	}

	@Override
	public void getPlaDocDetail( int index )
	{
		// The index must lie within lstData, otherwise get throws.
		PlaDocument doc = lstData.get(index);
		String code = doc.getDOCUMENTNO();
		view.getPlaDoc(code);
	}

	@Override
	public void getSubEventType( String parentCode )
	{
		eventTypeView.getSubEvent(parentCode);
	}
}
