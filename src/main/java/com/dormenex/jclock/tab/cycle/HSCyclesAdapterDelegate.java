/*
 * Lets a cycle list adapter ask its host to open the dock for a row position.
 */
package com.dormenex.jclock.tab.cycle;

public interface HSCyclesAdapterDelegate {

	public void launchDock(int position);
}
