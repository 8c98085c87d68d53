/*
 * Declares loading child event types by parent id or by list index, and selection.
 */
package com.dalvonix.emapp.plaevent.presenter;

public interface PlaEventTypePresenter
{
	public void getSubEvent( String parentId );

	public void setSelected( int position );

	public void getSubEvent2( int index );
}
