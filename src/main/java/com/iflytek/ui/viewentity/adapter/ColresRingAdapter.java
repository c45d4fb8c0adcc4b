/*
 * Turns a list of RingResItem into rows of the color_ring_item layout and sends each tap on a
 * row's controls to an OnRingItemClickListener, along with the adapter itself and its tag so one
 * listener can serve several tabs. The screen drives the display through the setters, each of
 * which stores a value and calls notifyDataSetChanged so that getView redraws the rows from it.
 * getView stamps the row position on every clickable view, and onClick reads it back to find the
 * ring.
 */
package com.iflytek.ui.viewentity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ImageView;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;

import java.util.List;

/**
 * The rings of one tab of a topic page (tag: the tab's Colres), row by row as ColorRingAdapter
 * shows them: the playing row (playingIndex, playingItem), the open row (openingIndex, shown only
 * while the host's opening tab is this one) and its download (downloadState: 0 none, 1
 * downloading, 2 paused or failed). from: where the page was opened from.
 */
public class ColresRingAdapter extends BaseAdapter implements View.OnClickListener {

	private final List mItems;
	private final Activity mActivity;
	private final ListView mListView;
	private final OnRingItemClickListener mListener;
	private final RingAdapterHost mHost;
	/**
	 * Compared by reference with the host's opening tag, so only the adapter holding that very
	 * object shows its open row.
	 */
	private final Object mTag;

	public boolean largeScreen;
	public int playingIndex = -1;
	public PlayableItem playingItem;
	public int openingIndex = -1;
	public int downloadState;
	private int mProgress;
	private int mTotal;

	public ColresRingAdapter(List items, Activity activity, ListView listView, OnRingItemClickListener listener,
			RingAdapterHost host, Object tag, String from) {
		mItems = items;
		mActivity = activity;
		mListView = listView;
		mListener = listener;
		mHost = host;
		mTag = tag;
	}

	public void setPlayingIndex(int index) {
		playingIndex = index;
		notifyDataSetChanged();
	}

	public void setOpeningIndex(int index) {
		openingIndex = index;
		notifyDataSetChanged();
	}

	/** No row open, no download. */
	public void resetOpeningIndex() {
		openingIndex = -1;
		// Clearing the download state too keeps a row opened later from showing an old percent or
		// paused label.
		downloadState = 0;
		notifyDataSetChanged();
	}

	public void setDownloadState(int state) {
		downloadState = state;
		notifyDataSetChanged();
	}

	public void setDownloadProgress(int current, int total) {
		mProgress = current;
		mTotal = total;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the text, visibility and tags from its last position, so every part
		// below is set again on each call.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mActivity).inflate(R.layout.color_ring_item, parent, false);
		RingResItem item = (RingResItem) mItems.get(position);
		((TextView) view.findViewById(R.id.ring_name)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.ring_singer)).setText(item.mSinger);
		TextView like = (TextView) view.findViewById(R.id.ring_like);
		like.setText(String.valueOf(item.getLikeCount()));
		((ImageView) view.findViewById(R.id.ring_play)).setImageResource(
				position == playingIndex ? R.drawable.btn_pause : R.drawable.btn_play);
		// A row is open only if its position matches, a host is present and the host's opening tab
		// is this adapter's tag; with no host, no row opens.
		boolean open = position == openingIndex && mHost != null && mHost.getOpenningCategoryTag() == mTag;
		view.findViewById(R.id.ring_option_layout).setVisibility(open ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.ring_delete).setVisibility(View.GONE);
		TextView progress = (TextView) view.findViewById(R.id.ring_download_ctrl);
		// Progress shows only on the open row, and only while a download is running or stopped.
		progress.setVisibility(open && downloadState != 0 ? View.VISIBLE : View.GONE);
		// The percent is worked out in long so that current times 100 cannot overflow. For
		// example, 3 of 8 gives 300 / 8 = 37, shown as 37%. A total of 0 or less shows 0%, and any
		// state other than 1 shows the paused text.
		progress.setText(downloadState == 1 ? (mTotal > 0 ? (int) (100L * mProgress / mTotal) : 0) + "%"
				: mActivity.getString(R.string.download_paused));
		int[] ids = { R.id.ring_item_layout, R.id.ring_play, R.id.ring_open, R.id.ring_set_colorring,
				R.id.ring_set_local, R.id.ring_only_download, R.id.ring_download_ctrl, R.id.ring_share,
				R.id.ring_comment };
		// Each listed view gets the row position as its tag and this adapter as its click
		// listener; ring_delete is hidden and not listed, so this adapter reports no delete.
		for (int id : ids) {
			View v = view.findViewById(id);
			v.setTag(Integer.valueOf(position));
			v.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			return;
		}
		// The tag set in getView gives the position, and the ring is read from the list at the
		// moment of the tap.
		int position = ((Integer) v.getTag()).intValue();
		RingResItem item = (RingResItem) mItems.get(position);
		int id = v.getId();
		if (id == R.id.ring_item_layout) {
			mListener.onClickRingItem(this, position, item, mTag);
		} else if (id == R.id.ring_play) {
			mListener.onClickPlay(this, position, item, mTag);
		} else if (id == R.id.ring_open) {
			mListener.onClickOpen(this, position, item, mTag);
		} else if (id == R.id.ring_set_colorring) {
			mListener.onClickSetColorRing(this, position, item, mTag);
		} else if (id == R.id.ring_set_local) {
			mListener.onClickDownload(this, position, item, mTag);
		} else if (id == R.id.ring_only_download) {
			mListener.onClickOnlyDownload(this, position, item, mTag);
		} else if (id == R.id.ring_download_ctrl) {
			mListener.onClickDownloadCtrl(this, position, item, mTag);
		} else if (id == R.id.ring_share) {
			mListener.onClickShare(this, position, item, mTag);
		} else if (id == R.id.ring_comment) {
			mListener.onClickComment(this, position, item, mTag);
		}
	}
}
