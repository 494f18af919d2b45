/*
 * Callbacks through which a quick list adapter asks the activity to start the dock.
 */
package com.dormenex.jclock.tab.quick;

public interface HSQuicksAdapterDelegate {

	public void launchDockItemClicked ( int position );

	public void launchDockWithQuickTime( int min );

}
