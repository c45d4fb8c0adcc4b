package com.iflytek.ui.viewentity.adapter;

/**
 * The page that shows several ColresRingAdapters (a topic page's tabs): only the adapter whose tag
 * is the opening tab's shows an open row.
 */
public interface RingAdapterHost {

	/** The tag of the tab whose row is open, or null. */
	Object getOpenningCategoryTag();
}
