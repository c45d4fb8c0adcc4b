package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.phonerings.R;

import java.util.List;

/**
 * A list of rings to choose from (the phone's audio files, or rings of the server): each row its
 * name, a play/stop button and a "use" button. Taps go to the listener with the row and the
 * list's category; the row playing (setPlayIndex) shows "停止".
 */
public class SelectMusicAdapter extends BaseAdapter {

	/** Taps on a ring list's rows. */
	public interface OnPlayItemListener {
		void onPlayItem(int which, int category);

		void onSetItem(int which, int category);

		void onClickDownloadCtl(int which, int category);

		void onClickItem(int which, int category);
	}

	protected final Context mContext;
	protected final List mList;
	protected final OnPlayItemListener mListener;
	protected final int mCategory;
	private int mPlayIndex = -1;

	public SelectMusicAdapter(Context context, List list, OnPlayItemListener listener, int category, int mode,
			ListView listView) {
		mContext = context;
		mList = list;
		mListener = listener;
		mCategory = category;
	}

	public void setPlayIndex(int index) {
		mPlayIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static String titleOf(Object item) {
		if (item instanceof RingResItem) {
			RingResItem r = (RingResItem) item;
			return r.mSinger == null ? r.getTitle() : r.getTitle() + " - " + r.mSinger;
		}
		return item instanceof SelectAudioDataModel
				? ((SelectAudioDataModel) item).getTitle() : String.valueOf(item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_music_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sm_title)).setText(titleOf(mList.get(position)));
		TextView play = (TextView) convertView.findViewById(R.id.sm_play);
		play.setText(position == mPlayIndex ? R.string.ringshow_stop : R.string.ringshow_play);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onPlayItem(position, mCategory);
			}
		});
		convertView.findViewById(R.id.sm_use).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onSetItem(position, mCategory);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickItem(position, mCategory);
			}
		});
		return convertView;
	}

	/**
	 * An entry that the music selection list shows by its title.
	 */
	public interface SelectAudioDataModel
	{
		String getTitle();
	}
}
