/*
 * Declares loading documents by event code, detail lookup by index, and sub-type loading.
 */
package com.dalvonix.emapp.plaevent.presenter;

public interface PlaMainPresenter
{
	public void getPlaDocs( String eventCode );

	public void getPlaDocDetail( int index );

	public void getSubEventType( String parentCode );

}
