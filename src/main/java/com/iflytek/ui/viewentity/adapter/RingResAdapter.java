/*
 * Fills color_ring_item rows from a list of RingResItem and settles most taps by asking a
 * RingResListener, but opening and closing a row's option bar happens here by toggling
 * selectedIndex. Which action views show depends on flags fixed at construction: share on
 * canShare, and delete only when isSelf and canDelete are both true. The colour-ring,
 * download-only, comment and progress views are always hidden. Every setter stores its value and
 * calls notifyDataSetChanged so the rows redraw.
 */
package com.iflytek.ui.viewentity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;

import java.util.ArrayList;

/**
 * The rows of one of a user's ring lists (type: 0 his works, 1 his likes, 2 his downloads), drawn
 * as ColorRingAdapter draws a ring: title, singer, like count and a play button; a tapped row opens
 * its option bar (download and set on the phone, share, and delete where
 * canDelete). The screen keeps the state: the playing row (playingIndex, playingItem) and the open
 * row (selectedIndex).
 */
public class RingResAdapter extends BaseAdapter implements View.OnClickListener {

	private final Activity mActivity;
	private ArrayList mResItems;
	private final boolean mIsSelf;
	private final boolean mCanShare;
	private final boolean mCanDelete;
	private final RingResListener mListener;

	public int playingIndex = -1;
	public PlayableItem playingItem;
	public int selectedIndex = -1;

	public RingResAdapter(Activity activity, ArrayList items, ListView listView, boolean isSelf, boolean canShare,
			int type, boolean canDelete, RingResListener listener) {
		mActivity = activity;
		// A null list becomes an empty one, so getCount can read the size without a check.
		mResItems = items != null ? items : new ArrayList();
		mIsSelf = isSelf;
		mCanShare = canShare;
		mCanDelete = canDelete;
		mListener = listener;
	}

	/** A new list: no row open or playing any more. */
	public void setResItems(ArrayList items) {
		mResItems = items != null ? items : new ArrayList();
		selectedIndex = -1;
		playingIndex = -1;
		notifyDataSetChanged();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	public void setPlayingIndex(int index) {
		playingIndex = index;
		notifyDataSetChanged();
	}

	/** A dialog started playing on its own: no row plays any more. */
	public void onPlayStart() {
		playingIndex = -1;
		playingItem = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mResItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mResItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.color_ring_item, parent, false);
		}
		RingResItem item = (RingResItem) mResItems.get(position);
		((TextView) view.findViewById(R.id.ring_name)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.ring_singer)).setText(item.mSinger);
		TextView like = (TextView) view.findViewById(R.id.ring_like);
		like.setText(String.valueOf(item.getLikeCount()));
		// The selected state lets the like view show whether the ring is liked.
		like.setSelected(item.isLike());
		((ImageView) view.findViewById(R.id.ring_play))
				.setImageResource(position == playingIndex ? R.drawable.btn_pause : R.drawable.btn_play);
		// Only the row at selectedIndex shows its bar; -1 closes all of them.
		view.findViewById(R.id.ring_option_layout).setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.ring_share).setVisibility(mCanShare ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.ring_delete).setVisibility(mIsSelf && mCanDelete ? View.VISIBLE : View.GONE);
		// These actions belong to other lists that share this layout, and they stay hidden in
		// every row.
		view.findViewById(R.id.ring_set_colorring).setVisibility(View.GONE);
		view.findViewById(R.id.ring_only_download).setVisibility(View.GONE);
		view.findViewById(R.id.ring_comment).setVisibility(View.GONE);
		view.findViewById(R.id.ring_download_ctrl).setVisibility(View.GONE);

		int[] ids = { R.id.ring_item_layout, R.id.ring_open, R.id.ring_play, R.id.ring_like,
				R.id.ring_set_local, R.id.ring_share, R.id.ring_delete };
		// Tags and listeners are set again on each call so that a recycled row reports its new
		// position; ring_like is listed so that a tap on it reaches onClickLike.
		for (int id : ids) {
			View v = view.findViewById(id);
			v.setTag(Integer.valueOf(position));
			v.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		int position = ((Integer) v.getTag()).intValue();
		// With no listener, or a position outside the current list, the tap does nothing.
		if (mListener == null || position < 0 || position >= mResItems.size()) {
			return;
		}
		RingResItem item = (RingResItem) mResItems.get(position);
		int id = v.getId();
		if (id == R.id.ring_item_layout || id == R.id.ring_open) {
			// Only one index is kept. Tapping the open row again closes it, and tapping another
			// row moves the bar there: with selectedIndex 2, a tap on row 2 gives -1, and a tap on
			// row 5 gives 5.
			setSelectedIndex(selectedIndex == position ? -1 : position);
		} else if (id == R.id.ring_play) {
			mListener.onClickPlay(position, item);
		} else if (id == R.id.ring_like) {
			// The adapter is passed along so the listener can redraw it after the like changes.
			mListener.onClickLike(item, this);
		} else if (id == R.id.ring_set_local) {
			mListener.onClickDownload(position, item);
		} else if (id == R.id.ring_share) {
			mListener.onClickShare(item);
		} else if (id == R.id.ring_delete) {
			// The delete is only asked for here; the listener decides what follows.
			mListener.onAskDelete(position, item);
		}
	}
}
