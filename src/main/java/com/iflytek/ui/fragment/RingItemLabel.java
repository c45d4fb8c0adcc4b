package com.iflytek.ui.fragment;

/** A row of the ring manager: its list (mCategoryIndex, the tab) and its position in it (mIndex). */
class RingItemLabel {

	final int mCategoryIndex;
	final int mIndex;

	RingItemLabel(int categoryIndex, int index) {
		mCategoryIndex = categoryIndex;
		mIndex = index;
	}
}
