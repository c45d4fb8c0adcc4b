/*
 * Binds MyAsk entries to rows and sends taps to two listeners: button taps go to an
 * AdapterItemListener by kind, and a tap on the row goes to an AdapterClickListener. The owner
 * drives the playback and download marks from outside, through setPlayIndex with currentPlayItem
 * and through setProgress, and getView reads them on each bind. Each row and button carries its
 * position under the key R.id.myask_desc. onClick reads that position back before choosing the
 * call by view id.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;

import java.util.List;

/**
 * The rows of "my asks": the user's own asks (type "1"), with the accepted or latest answer that
 * they may accept while the ask is open, or remove; and the asks they answered (type "2"), with
 * their answer. An answer's ring can be played, set on the phone and shared.
 */
public class MyAskAdapter extends BaseAdapter implements View.OnClickListener {

	private final Context mContext;
	private final AdapterItemListener mItemListener;
	private final AdapterClickListener mClickListener;
	/**
	 * A MyAsk may lack its ask item; getView then shows no description and no closed mark.
	 */
	private final List<MyAsk> mAsks;

	/** The item the player plays for this list (null: none). */
	public PlayableItem currentPlayItem;
	/**
	 * Row that shows the stop label, used only while currentPlayItem is non-null; -1 matches no
	 * row.
	 */
	private int mPlayIndex = -1;
	private int mProgressIndex = -1;
	private String mProgressText;

	public MyAskAdapter(Context context, AdapterItemListener itemListener, AdapterClickListener clickListener,
			List<MyAsk> asks, ListView listView) {
		mContext = context;
		mItemListener = itemListener;
		mClickListener = clickListener;
		mAsks = asks;
	}

	public void setPlayIndex(int index) {
		mPlayIndex = index;
	}

	/** Shows the download progress on the row (max 0 or less: no progress shown). */
	public void setProgress(int index, int progress, int max) {
		mProgressIndex = max > 0 ? index : -1;
		// Integer percentage: progress 5 of max 8 gives 500 / 8 = 62. A max of 0 or less clears
		// both the index and the text and skips the division.
		mProgressText = max > 0 ? mContext.getString(R.string.askring_downloading, progress * 100 / max) : null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAsks == null ? 0 : mAsks.size();
	}

	@Override
	public Object getItem(int position) {
		return mAsks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.myask_list_item, parent, false);
		MyAsk ask = mAsks.get(position);
		AskRingItem item = ask.mAskRingItem;
		// Type "1" marks the user's own ask; any other value, null included, is shown as an
		// answered ask.
		boolean mine = "1".equals(ask.mAskType);
		// A missing ask item counts as open.
		boolean closed = item != null && "2".equals(item.mAskStatus);
		((TextView) v.findViewById(R.id.myask_type)).setText(mine ? R.string.myask_type_ask : R.string.myask_type_answer);
		((TextView) v.findViewById(R.id.myask_desc)).setText(item != null ? item.mDesc : null);
		v.findViewById(R.id.myask_closed).setVisibility(closed ? View.VISIBLE : View.GONE);
		// Only the asker is offered the remove button.
		v.findViewById(R.id.myask_remove).setVisibility(mine ? View.VISIBLE : View.GONE);

		AnswerInfo answer = ask.mAnswerInfo;
		View answerLayout = v.findViewById(R.id.myask_answer_layout);
		if (answer != null && answer.isValid()) {
			answerLayout.setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.myask_answer_user)).setText(answer.mUserName);
			((TextView) v.findViewById(R.id.myask_answer_ring)).setText(answer.mRingItem.getTitle());
			((TextView) v.findViewById(R.id.myask_play)).setText(mContext.getString(
					position == mPlayIndex && currentPlayItem != null ? R.string.askring_stop : R.string.askring_play));
			TextView progress = (TextView) v.findViewById(R.id.myask_progress);
			progress.setVisibility(position == mProgressIndex ? View.VISIBLE : View.GONE);
			progress.setText(mProgressText);
			v.findViewById(R.id.myask_taked).setVisibility(answer.mIsTaked ? View.VISIBLE : View.GONE);
			// Accepting is offered only on the user's own ask, and only while it is not closed
			// (status "2").
			v.findViewById(R.id.myask_accept).setVisibility(mine && !closed ? View.VISIBLE : View.GONE);
		} else {
			answerLayout.setVisibility(View.GONE);
		}
		// Binding happens whether or not the answer block is shown, so remove, whose visibility is
		// set without regard to the answer, always has a current position tag.
		bind(v, R.id.myask_play, position);
		bind(v, R.id.myask_set, position);
		bind(v, R.id.myask_share, position);
		bind(v, R.id.myask_accept, position);
		bind(v, R.id.myask_remove, position);
		v.setTag(R.id.myask_desc, Integer.valueOf(position));
		v.setOnClickListener(this);
		return v;
	}

	private void bind(View row, int id, int position) {
		View button = row.findViewById(id);
		button.setTag(R.id.myask_desc, Integer.valueOf(position));
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int position = ((Integer) v.getTag(R.id.myask_desc)).intValue();
		int id = v.getId();
		if (id == R.id.myask_play) {
			mItemListener.onClickPlay(position);
		} else if (id == R.id.myask_set) {
			mItemListener.onClickSetRing(position);
		} else if (id == R.id.myask_share) {
			mItemListener.onClickShare(position);
		} else if (id == R.id.myask_accept) {
			mItemListener.onClickAccept(position);
		} else if (id == R.id.myask_remove) {
			mItemListener.onClickRemove(position);
		} else {
			// Any other id is the row itself.
			mClickListener.onClickItem(position);
		}
	}
}
