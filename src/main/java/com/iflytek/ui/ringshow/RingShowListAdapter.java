/*
 * Binds ring shows to ringshow_list_item rows and passes taps on a row or on its retry label to a
 * LoadAlbumsTask. Subclasses can override onClickShow and onClickRetry to send them elsewhere.
 * setData swaps the list and redraws at once. Each recycled row gets its photo, status and
 * listeners set again, so none of them carries over from another show.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.FrescoUtil;

import java.util.ArrayList;

/**
 * A list of ring shows: first photo, ring name, mood text, flowers; a show still being released
 * reads "发布中", a failed one offers a retry.
 */
public class RingShowListAdapter extends BaseAdapter {

	protected final Context mContext;
	protected ArrayList mList;
	private final LoadAlbumsTask mListener;

	public RingShowListAdapter(Context context, ListView listView, ArrayList list, LoadAlbumsTask listener) {
		mContext = context;
		mList = list;
		mListener = listener;
	}

	/**
	 * Keeps the passed list itself, not a copy, so later changes to it show on the next redraw.
	 */
	public void setData(ArrayList list) {
		mList = list;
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

	/**
	 * Hooks for subclasses; with a null listener, taps do nothing.
	 */
	protected void onClickShow(RingShowItem item, int position) {
		if (mListener != null) {
			mListener.onClickRingShow(item, position);
		}
	}

	protected void onClickRetry(RingShowItem item) {
		if (mListener != null) {
			mListener.onClickRingShowRetry(item);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ringshow_list_item, parent, false);
		}
		final RingShowItem item = (RingShowItem) mList.get(position);
		SimpleDraweeView photo = (SimpleDraweeView) convertView.findViewById(R.id.ringshow_photo);
		// Only the first background photo is shown; a show without photos clears the controller,
		// so a recycled row does not keep another show's picture.
		if (!item.bgIsEmpty()) {
			FrescoUtil.loadPhoto(photo, (String) item.bgImgs.get(0));
		} else {
			photo.setController(null);
		}
		((TextView) convertView.findViewById(R.id.ringshow_name)).setText(item.rsName);
		((TextView) convertView.findViewById(R.id.ringshow_content)).setText(item.content);
		((TextView) convertView.findViewById(R.id.ringshow_flowers)).setText(
				mContext.getString(R.string.ringshow_flowers, item.flowers == null ? "0" : item.flowers));
		TextView status = (TextView) convertView.findViewById(R.id.ringshow_status);
		// Releasing shows a label with no click action, failed shows a retry label that calls
		// onClickRetry, and any other status hides the label. The listener is cleared in the
		// releasing case because the recycled view may still hold a retry listener from a failed
		// row.
		if (item.mReleaseStatus == RingShowItem.RELEASESTATUS_ING) {
			status.setVisibility(View.VISIBLE);
			status.setText(R.string.ringshow_releasing);
			status.setOnClickListener(null);
		} else if (item.mReleaseStatus == RingShowItem.RELEASESTATUS_FAILED) {
			status.setVisibility(View.VISIBLE);
			status.setText(R.string.ringshow_release_retry);
			status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickRetry(item);
				}
			});
		} else {
			status.setVisibility(View.GONE);
		}
		// The row's listener is set on every bind with this bind's item and position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickShow(item, position);
			}
		});
		return convertView;
	}
}
