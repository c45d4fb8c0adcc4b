/*
 * Binds KuRingResItem entries, albums or activities, to rows with a cover loaded through
 * FrescoUtil, and forwards taps to mClickListener, which the owner assigns after construction. A
 * row tap always goes to onClickDetail. The play button shows only on album rows and calls
 * onClickPlayVideo only when the same listener also implements KuRingItemClickListener. Both paths
 * pass 0 as the click action and find the item from the position tag.
 */
package com.iflytek.ui.fragment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryhomeres.KuRingResItem;
import com.iflytek.ui.KuRingItemClickListener;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.FrescoUtil;

import java.util.List;

/**
 * The albums and activities list: a row per entry with its cover and name; an album row has a
 * play button. Taps go to mClickListener (the detail, and the play button when it also hears
 * KuRingItemClickListener).
 */
public class KuRingResAdapter extends BaseAdapter implements View.OnClickListener {

	private final Activity mActivity;
	private final List<KuRingResItem> mItems;
	/**
	 * While this is null, every tap is ignored.
	 */
	public KuRingResClickListener mClickListener;

	public KuRingResAdapter(Activity activity, List<KuRingResItem> items) {
		mActivity = activity;
		mItems = items;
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
		View view = convertView != null ? convertView
				: LayoutInflater.from(mActivity).inflate(R.layout.kuring_res_item, parent, false);
		KuRingResItem item = mItems.get(position);
		FrescoUtil.loadImage((SimpleDraweeView) view.findViewById(R.id.kuring_res_cover), item.mImgUrl);
		// An album without album data, or an activity without activity data, shows a null name.
		String name = item.isAlbum() && item.mAlbumItem != null ? item.mAlbumItem.mAlbumName
				: item.mActItem != null ? item.mActItem.mActName : null;
		((TextView) view.findViewById(R.id.kuring_res_name)).setText(name);
		((TextView) view.findViewById(R.id.kuring_res_type)).setText(item.isAlbum() ? R.string.kuring_album : R.string.kuring_activity);
		View play = view.findViewById(R.id.kuring_res_play);
		play.setVisibility(item.isAlbum() ? View.VISIBLE : View.GONE);
		// The play button keeps its position under the plain tag, while the row uses the key
		// R.id.kuring_res_name; onClick reads the tag that matches the kind of view.
		play.setTag(Integer.valueOf(position));
		play.setOnClickListener(this);
		view.setTag(R.id.kuring_res_name, Integer.valueOf(position));
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (mClickListener == null) {
			return;
		}
		// Only the play button has this id, so every other tap is on the row.
		if (v.getId() == R.id.kuring_res_play) {
			if (mClickListener instanceof KuRingItemClickListener) {
				((KuRingItemClickListener) mClickListener).onClickPlayVideo(0, mItems.get(((Integer) v.getTag()).intValue()));
			}
		} else {
			mClickListener.onClickDetail(0, mItems.get(((Integer) v.getTag(R.id.kuring_res_name)).intValue()));
		}
	}
}
