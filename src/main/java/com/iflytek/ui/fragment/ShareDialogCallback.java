package com.iflytek.ui.fragment;

import com.iflytek.control.dialog.ShareListener;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Hears how the share of a list page's ring ended and tells the page in words (onEndShare).
 * ringItem is the shared ring, playCategory the list it plays in, isPlayingRing whether it was
 * shared from the player.
 */
public abstract class ShareDialogCallback implements ShareListener {

	protected final RingResItem mRingItem;
	protected final int mPlayCategory;
	protected final boolean mIsPlayingRing;
	protected final BaseFragment mFragment;

	public ShareDialogCallback(RingResItem ringItem, int playCategory, boolean isPlayingRing, BaseFragment fragment) {
		mRingItem = ringItem;
		mPlayCategory = playCategory;
		mIsPlayingRing = isPlayingRing;
		mFragment = fragment;
	}

	@Override
	public void onShareSuccess(int target) {
		if (mFragment.getActivity() != null) {
			onEndShare(mFragment.getString(R.string.share_ring_success));
		}
	}

	/** The share ended; info says how. */
	public abstract void onEndShare(String info);
}
