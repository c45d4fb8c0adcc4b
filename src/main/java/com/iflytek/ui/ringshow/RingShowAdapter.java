/*
 * Binds a list of RingShowItem objects to flower_rank_item rows, numbering the rows from 1 by
 * their position. Taps are reported as positions to a RingShowItemListener, which looks the show
 * up itself.
 */
package com.iflytek.ui.ringshow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.ringdiyclient.phonerings.R;

import java.util.List;

/** The flower rank: each show's place, its user (tap: the user's page), ring and flowers (tap elsewhere: the show). */
public class RingShowAdapter extends BaseAdapter {

	private final List mList;
	private final RingShowItemListener mListener;

	public RingShowAdapter(List list, RingShowItemListener listener) {
		mList = list;
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView expect a list to be set.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused, and a recycled view is rebound in full, including fresh click
			// listeners, so no earlier row's position carries over.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.flower_rank_item, parent, false);
		}
		RingShowItem item = (RingShowItem) mList.get(position);
		((TextView) convertView.findViewById(R.id.rank_no)).setText(String.valueOf(position + 1));
		TextView user = (TextView) convertView.findViewById(R.id.rank_user);
		user.setText(item.userName);
		((TextView) convertView.findViewById(R.id.rank_ring)).setText(item.rsName);
		((TextView) convertView.findViewById(R.id.rank_flowers)).setText(
				parent.getContext().getString(R.string.ringshow_flowers, item.flowers == null ? "0" : item.flowers));
		// The name has its own listener, which takes taps on the name, so they open the user page
		// instead of the show.
		user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onUserClick(position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onRingShowClick(position);
			}
		});
		return convertView;
	}
}
