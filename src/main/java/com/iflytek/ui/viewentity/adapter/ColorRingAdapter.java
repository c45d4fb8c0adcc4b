package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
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
 * The rows of a ring list (columns, ranks, an author's rings): title, singer, like count and a
 * play button; a tapped row opens its option bar (set as colour ring, download and set, download,
 * share, comments, and delete on the user's own page) with the download progress of its ring.
 * The screen keeps the state: the playing row (playIndex, playItem), the open row (openIndex) and
 * the open row's download (downloadState: 0 none, 1 downloading, 2 paused or failed).
 */
public class ColorRingAdapter extends BaseAdapter implements View.OnClickListener {

	private final Context mContext;
	public ArrayList resItems;
	private final ListView mListView;
	private final boolean mIsSelf;
	private final ColorRingListener mListener;

	public boolean largeScreen;
	/** False: a row tap does nothing and every row shows its option bar. */
	public boolean isClickable = true;
	public int playIndex = -1;
	public int lastPlayIndex = -1;
	public PlayableItem playItem;
	public int openIndex = -1;
	public int downloadState;
	private int mProgress;
	private int mTotal;

	public ColorRingAdapter(Context context, ArrayList items, ListView listView, boolean isSelf, ColorRingListener listener) {
		mContext = context;
		resItems = items != null ? items : new ArrayList();
		mListView = listView;
		mIsSelf = isSelf;
		mListener = listener;
	}

	public void setPlayIndex(int index) {
		lastPlayIndex = playIndex;
		playIndex = index;
		notifyDataSetChanged();
	}

	public void setOpenIndex(int index) {
		openIndex = index;
		notifyDataSetChanged();
	}

	public void setDownloadState(int state) {
		downloadState = state;
		notifyDataSetChanged();
	}

	/** The open row's download: bytes so far of total (0, 0 clears it). */
	public void setProgress(int current, int total) {
		mProgress = current;
		mTotal = total;
		notifyDataSetChanged();
	}

	/** No row plays any more. */
	public void clearPlayState() {
		lastPlayIndex = playIndex;
		playIndex = -1;
		playItem = null;
	}

	/** Back to the first state: nothing plays, no row open, no download. */
	public void reset() {
		clearPlayState();
		openIndex = -1;
		downloadState = 0;
		mProgress = 0;
		mTotal = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return resItems.size();
	}

	@Override
	public Object getItem(int position) {
		return resItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.color_ring_item, parent, false);
		}
		RingResItem item = (RingResItem) resItems.get(position);
		((TextView) view.findViewById(R.id.ring_name)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.ring_singer)).setText(item.mSinger);
		TextView like = (TextView) view.findViewById(R.id.ring_like);
		like.setText(String.valueOf(item.getLikeCount()));
		like.setSelected(item.isLike());
		ImageView play = (ImageView) view.findViewById(R.id.ring_play);
		play.setImageResource(position == playIndex ? R.drawable.btn_pause : R.drawable.btn_play);

		boolean open = position == openIndex || !isClickable;
		view.findViewById(R.id.ring_option_layout).setVisibility(open ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.ring_delete).setVisibility(mIsSelf ? View.VISIBLE : View.GONE);
		TextView progress = (TextView) view.findViewById(R.id.ring_download_ctrl);
		if (position == openIndex && downloadState != 0) {
			progress.setVisibility(View.VISIBLE);
			int percent = mTotal > 0 ? (int) (100L * mProgress / mTotal) : 0;
			progress.setText(downloadState == 1 ? percent + "%" : mContext.getString(R.string.download_paused));
		} else {
			progress.setVisibility(View.GONE);
		}

		int[] ids = { R.id.ring_item_layout, R.id.ring_play, R.id.ring_like, R.id.ring_set_colorring,
				R.id.ring_set_local, R.id.ring_only_download, R.id.ring_download_ctrl, R.id.ring_share,
				R.id.ring_comment, R.id.ring_delete, R.id.ring_open };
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
		int position = ((Integer) v.getTag()).intValue();
		if (position < 0 || position >= resItems.size()) {
			return;
		}
		RingResItem item = (RingResItem) resItems.get(position);
		int id = v.getId();
		if (id == R.id.ring_item_layout) {
			if (isClickable)
				mListener.onClickRingItem(position, item);
		} else if (id == R.id.ring_play) {
			mListener.onClickPlay(position, item);
		} else if (id == R.id.ring_like) {
			mListener.onClickLike(position, item);
		} else if (id == R.id.ring_open) {
			mListener.onClickOpen(position, item);
		} else if (id == R.id.ring_set_colorring) {
			mListener.onClickSetColorRing(position, item);
		} else if (id == R.id.ring_set_local) {
			mListener.onClickDownload(position, item);
		} else if (id == R.id.ring_only_download) {
			mListener.onClickOnlyDownload(position, item);
		} else if (id == R.id.ring_download_ctrl) {
			mListener.onClickDownloadCtrl(position, item);
		} else if (id == R.id.ring_share) {
			mListener.onClickShare(position, item);
		} else if (id == R.id.ring_comment) {
			mListener.onClickComment(position, item);
		} else if (id == R.id.ring_delete) {
			mListener.onClickDelete(position, item);
		}
	}
}
