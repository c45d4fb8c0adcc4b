package com.iflytek.ui.ringshow;

/** Taps on a ring-show rank row: its user, or the show. */
public interface RingShowItemListener {

	void onUserClick(int position);

	void onRingShowClick(int position);
}
