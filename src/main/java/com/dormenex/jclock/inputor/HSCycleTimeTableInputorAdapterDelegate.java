/*
 * Callback the table adapter uses to report a pressed row delete button.
 */
package com.dormenex.jclock.inputor;

public interface HSCycleTimeTableInputorAdapterDelegate {
	public void listItemClicked( int position );
}
