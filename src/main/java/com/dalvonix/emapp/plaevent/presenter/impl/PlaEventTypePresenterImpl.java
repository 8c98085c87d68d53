/*
 * Drives a two-level event type picker over a shared network service. The constructor builds the
 * second- and third-level lists and their adapters and hands both adapters to the view.
 * getSubEvent fetches children of a code into the second level and empties the third. getSubEvent2
 * fetches children of a chosen second-level entry into the third. Retrofit delivers the replies
 * later, and a failed request leaves the lists as they were.
 */
package com.dalvonix.emapp.plaevent.presenter.impl;

import android.content.Context;

import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.PlaEventService;
import com.dalvonix.emapp.plaevent.adapter.EventTypeAdapter;
import com.dalvonix.emapp.plaevent.adapter.EventTypeAdapter2;
import com.dalvonix.emapp.plaevent.model.PlaEventType;
import com.dalvonix.emapp.plaevent.presenter.PlaEventTypePresenter;
import com.dalvonix.emapp.plaevent.view.PlaEventTypeView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaEventTypePresenterImpl implements PlaEventTypePresenter
{
	private PlaEventService service;
	private PlaEventTypeView view;
	private Context context;
	EventTypeAdapter aptEventLevel2;
	EventTypeAdapter2 aptEventLevel3;
	public List<PlaEventType> lstEvent2;
	public List<PlaEventType> lstEvent3;
	/**
	 * Marks the only third-level request whose reply may still fill lstEvent3.
	 */
	private Call<List<PlaEventType>> level3Call;

	public PlaEventTypePresenterImpl( PlaEventTypeView pView, Context pctx )
	{
		context = pctx;
		view = pView;
		// The lists are made once and afterwards only cleared and refilled, because the adapters
		// hold these same instances.
		lstEvent2 = new ArrayList<PlaEventType>();
		lstEvent3 = new ArrayList<PlaEventType>();

		aptEventLevel2 = new EventTypeAdapter(lstEvent2, context);
		aptEventLevel3 = new EventTypeAdapter2(lstEvent3, context);

		view.setAdapter(aptEventLevel2);
		view.setAdapter2(aptEventLevel3);
		service = (PlaEventService) NetUtils.getNetService("PlaEventService");
	}

	public void addList()
	{

	}

	@Override
	public void setSelected( int position )
	{
		aptEventLevel2.setSelected(position);
	}

	@Override
	public void getSubEvent( String code )
	{
		Call<List<PlaEventType>> result = service.getPlaEvent(  code );
		result.enqueue(new Callback<List<PlaEventType>>()
		{
			@Override
			public void onResponse( Call<List<PlaEventType>> call,Response<List<PlaEventType>> response )
			{
				lstEvent2.clear();
				if ( response.body() != null ) lstEvent2.addAll(response.body());
				lstEvent3.clear();
				// Clearing the marker drops any third-level reply still in flight, so stale
				// children cannot reappear under the new second level.
				level3Call = null;
				aptEventLevel2.notifyDataSetChanged();
				aptEventLevel3.notifyDataSetChanged();
			}

			@Override
			public void onFailure( Call<List<PlaEventType>> call,Throwable t )
			{
			}
		});
	}

	@Override
	public void getSubEvent2( int index )
	{
		try
		{
			// An index outside lstEvent2 throws here, and the catch below reports it, so no
			// request is sent.
			PlaEventType type= lstEvent2.get(index);
			String code = lstEvent2.get(index).getCode();
			Call<List<PlaEventType>> result = service.getPlaEvent( code);
			level3Call = result;
			result.enqueue(new Callback<List<PlaEventType>>()
			{

				@Override
				public void onResponse( Call<List<PlaEventType>> call,Response<List<PlaEventType>> response )
				{
					// Only the latest request wins: after picking entry 0 and then entry 1, the
					// reply for entry 0 no longer matches level3Call and is discarded.
					if ( call != level3Call ) return;
					lstEvent3.clear();
					if ( response.body() != null ) lstEvent3.addAll(response.body());
					aptEventLevel3.notifyDataSetChanged();
				}

				@Override
				public void onFailure( Call<List<PlaEventType>> call,Throwable t )
				{

				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			CrashReport.postCatchedException(e);
		}
	}

}
