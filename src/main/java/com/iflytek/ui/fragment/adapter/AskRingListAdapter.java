/*
 * Binds a list of asks to rows and sends every tap back to an OnAskRingItemListener by row
 * position. The owner keeps playback and download state outside the data: it calls setPlayIndex
 * and sets curPlayItem for playback, and calls setProgress for a download. getView reads this
 * state again each time a row is bound. Each row and each answer button carries its position as a
 * tag under the key R.id.askring_desc. The single onClick reads that tag back and picks the
 * listener call by the view's id, and a tap on the row itself goes to onClickAsk.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;

import java.util.List;

/**
 * The rows of the square of asks: who asks for what, the reward and the answer count, and the
 * accepted (or latest) answer's ring with play, set, colour-ring and share buttons. The playing
 * row shows a stop mark; the row whose ring downloads shows the progress.
 */
public class AskRingListAdapter extends BaseAdapter implements View.OnClickListener {

	private final Context mContext;
	private final OnAskRingItemListener mListener;
	/**
	 * Raw list whose elements getView casts to AskRingItem; getItem returns them as they are, and
	 * a null list gives a count of zero.
	 */
	private final List mItems;

	/** The item the player plays for this list (null: none). */
	public PlayableItem curPlayItem;
	/**
	 * Row position that shows the stop label, used only while curPlayItem is non-null; -1 matches
	 * no row.
	 */
	private int mPlayIndex = -1;
	/**
	 * Row that shows mProgressText, or -1 for none; setProgress sets it together with the text.
	 */
	private int mProgressIndex = -1;
	private String mProgressText;

	public AskRingListAdapter(Context context, OnAskRingItemListener listener, List items, ListView listView) {
		mContext = context;
		mListener = listener;
		mItems = items;
	}

	public void setPlayIndex(int index) {
		mPlayIndex = index;
	}

	/** Shows the download progress on the row (max 0 or less: no progress shown). */
	public void setProgress(int index, int progress, int max) {
		mProgressIndex = max > 0 ? index : -1;
		// The percentage is an integer, multiplied before dividing, so progress 37 of max 200
		// gives 3700 / 200 = 18; the max check also keeps this from dividing by zero.
		mProgressText = max > 0 ? mContext.getString(R.string.askring_downloading, progress * 100 / max) : null;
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
		View v = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.askring_list_item, parent, false);
		AskRingItem item = (AskRingItem) mItems.get(position);
		((TextView) v.findViewById(R.id.askring_user)).setText(item.mUserName);
		((TextView) v.findViewById(R.id.askring_desc)).setText(item.mDesc);
		((TextView) v.findViewById(R.id.askring_time)).setText(item.mTime);
		((TextView) v.findViewById(R.id.askring_count)).setText(
				mContext.getString(R.string.askring_answer_count, item.mAnswerCount));
		TextView rewards = (TextView) v.findViewById(R.id.askring_rewards);
		// A reward shows only when it is present and not the string "0"; the label text is set
		// either way and only its visibility changes.
		boolean rewarded = item.mRewards != null && !"0".equals(item.mRewards);
		rewards.setVisibility(rewarded ? View.VISIBLE : View.GONE);
		rewards.setText(mContext.getString(R.string.askring_rewards, item.mRewards));
		// The closed mark shows only for status "2".
		v.findViewById(R.id.askring_closed).setVisibility("2".equals(item.mAskStatus) ? View.VISIBLE : View.GONE);

		AnswerInfo answer = item.mAnswerInfo;
		View answerLayout = v.findViewById(R.id.askring_answer_layout);
		// Rows without a valid answer hide the whole answer block and skip binding its buttons,
		// which stay out of sight.
		if (answer != null && answer.isValid()) {
			answerLayout.setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.askring_answer_user)).setText(answer.mUserName);
			((TextView) v.findViewById(R.id.askring_answer_ring)).setText(answer.mRingItem.getTitle());
			((TextView) v.findViewById(R.id.askring_answer_play)).setText(mContext.getString(
					position == mPlayIndex && curPlayItem != null ? R.string.askring_stop : R.string.askring_play));
			TextView progress = (TextView) v.findViewById(R.id.askring_answer_progress);
			progress.setVisibility(position == mProgressIndex ? View.VISIBLE : View.GONE);
			progress.setText(mProgressText);
			// Each answer button gets the same position tag as the row, so onClick can tell which
			// ask the button belongs to.
			bind(v, R.id.askring_answer_play, position);
			bind(v, R.id.askring_answer_set, position);
			bind(v, R.id.askring_answer_colorring, position);
			bind(v, R.id.askring_answer_share, position);
		} else {
			answerLayout.setVisibility(View.GONE);
		}
		// The row tag is written on every bind because convertView may be a recycled row that
		// showed another position.
		v.setTag(R.id.askring_desc, Integer.valueOf(position));
		v.setOnClickListener(this);
		return v;
	}

	private void bind(View row, int id, int position) {
		View button = row.findViewById(id);
		button.setTag(R.id.askring_desc, Integer.valueOf(position));
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every view this adapter listens to gets this tag before the listener is set, so the cast
		// finds an Integer.
		int position = ((Integer) v.getTag(R.id.askring_desc)).intValue();
		int id = v.getId();
		if (id == R.id.askring_answer_play) {
			mListener.onClickPlay(position);
		} else if (id == R.id.askring_answer_set) {
			mListener.onClickSetRing(position);
		} else if (id == R.id.askring_answer_colorring) {
			mListener.onClickColorRing(position);
		} else if (id == R.id.askring_answer_share) {
			mListener.onClickShare(position);
		} else {
			mListener.onClickAsk(position);
		}
	}
}
