/*
 * Shows an ask and its answers in one list with two view types. When the ask is present, positions
 * shift by one, so listener calls always get indexes into the answer list. The owner pushes state
 * through the setters, each of which refreshes the list: which answer's menu is open, the download
 * state and progress shown in that menu, and which answer plays. isPlaying also asks the
 * application's PlayerService whether its current item is still mPlayingItem and not READY. Every
 * clickable view carries the answer index under the key R.id.seekdetail_asker, with -1 for the
 * asker's head, and onClick dispatches on that index and the view id.
 */
package com.iflytek.ui.fragment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.MyApplication;

import java.util.List;

/**
 * An ask's page: the first row is the ask (who asks for what, the reward), then its answers (who
 * answered, the words, the ring, the likes; the accepted one marked). Tapping an answer opens its
 * menu (mSelectIndex), which offers set, colour ring, share and the download state. Positions
 * given to the listener are indexes into the answers.
 */
public class SeekRingDetailAdapter extends BaseAdapter implements View.OnClickListener {

	private final Activity mActivity;
	private final AskRingItem mAsk;
	/**
	 * Raw list whose elements getView casts to AnswerInfo.
	 */
	private final List mAnswers;
	private final SeekRingDetailListener mListener;

	/** The answer whose menu is open (-1: none). */
	public int mSelectIndex = -1;
	/** 0 nothing, 1 downloading, 2 stopped. */
	public int mDownloadState;
	/** The item the player plays for this list (null: none). */
	public PlayableItem mPlayingItem;
	private int mPlayIndex = -1;
	/**
	 * Download progress and its maximum, turned into a percentage only when mMax is positive.
	 */
	private int mProgress;
	private int mMax;

	public SeekRingDetailAdapter(Activity activity, AskRingItem ask, List answers, ListView listView,
			SeekRingDetailListener listener) {
		mActivity = activity;
		mAsk = ask;
		mAnswers = answers;
		mListener = listener;
	}

	public void setSelectIndex(int index) {
		mSelectIndex = index;
		notifyDataSetChanged();
	}

	public void setDownloadState(int state) {
		mDownloadState = state;
		notifyDataSetChanged();
	}

	public void setProgress(int progress, int max) {
		mProgress = progress;
		mMax = max;
		notifyDataSetChanged();
	}

	public void setPlayIndex(int index) {
		mPlayIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One row for the ask when there is one, plus one per answer; an ask with 3 answers gives
		// 4 rows.
		return (mAsk != null ? 1 : 0) + (mAnswers == null ? 0 : mAnswers.size());
	}

	@Override
	public Object getItem(int position) {
		// With an ask present, position 0 is the ask and position 2 is answer 1.
		return mAsk != null && position == 0 ? mAsk : mAnswers.get(answerIndex(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list reuse a recycled view only for a row of the same layout: 0 for
		// the ask, 1 for an answer.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mAsk != null && position == 0 ? 0 : 1;
	}

	private int answerIndex(int position) {
		return mAsk != null ? position - 1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		if (getItemViewType(position) == 0) {
			View v = convertView != null ? convertView
					: inflater.inflate(R.layout.seekring_detail_ask_item, parent, false);
			((TextView) v.findViewById(R.id.seekdetail_asker)).setText(mAsk.mUserName);
			((TextView) v.findViewById(R.id.seekdetail_desc)).setText(mAsk.mDesc);
			((TextView) v.findViewById(R.id.seekdetail_count)).setText(
					mActivity.getString(R.string.askring_answer_count, mAsk.mAnswerCount));
			View asker = v.findViewById(R.id.seekdetail_asker);
			// -1 can never be an answer index, so onClick treats this tag as the asker's head.
			asker.setTag(R.id.seekdetail_asker, Integer.valueOf(-1));
			asker.setOnClickListener(this);
			return v;
		}
		int index = answerIndex(position);
		AnswerInfo answer = (AnswerInfo) mAnswers.get(index);
		View v = convertView != null ? convertView
				: inflater.inflate(R.layout.seekring_detail_answer_item, parent, false);
		((TextView) v.findViewById(R.id.answer_user)).setText(answer.mUserName);
		((TextView) v.findViewById(R.id.answer_content)).setText(answer.mContent);
		v.findViewById(R.id.answer_taked).setVisibility(answer.mIsTaked ? View.VISIBLE : View.GONE);
		TextView ring = (TextView) v.findViewById(R.id.answer_ring);
		TextView like = (TextView) v.findViewById(R.id.answer_like);
		// A missing ring clears both texts, so a recycled row keeps nothing from an earlier
		// answer.
		if (answer.mRingItem != null) {
			ring.setText(answer.mRingItem.getTitle());
			like.setText(mActivity.getString(answer.mRingItem.isLike() ? R.string.answer_liked : R.string.answer_like,
					answer.mRingItem.getLikeCount()));
		} else {
			ring.setText("");
			like.setText("");
		}
		((TextView) v.findViewById(R.id.answer_play)).setText(mActivity.getString(
				isPlaying(index) ? R.string.askring_stop : R.string.askring_play));
		View menu = v.findViewById(R.id.answer_menu);
		menu.setVisibility(index == mSelectIndex ? View.VISIBLE : View.GONE);
		TextView download = (TextView) v.findViewById(R.id.answer_download_state);
		// The download line shows only inside the open menu, and only while a download is running
		// or paused.
		download.setVisibility(index == mSelectIndex && mDownloadState != 0 ? View.VISIBLE : View.GONE);
		// State 2 shows the paused text; otherwise the line shows a percentage, so 30 of 120 gives
		// 25, or 0 when mMax is 0 or less.
		download.setText(mDownloadState == 2 ? mActivity.getString(R.string.download_paused)
				: mActivity.getString(R.string.askring_downloading, mMax > 0 ? mProgress * 100 / mMax : 0));
		// Every button of the answer row gets the index tag, hidden menu buttons included, since
		// one listener serves them all.
		int[] ids = { R.id.answer_user, R.id.answer_play, R.id.answer_like, R.id.answer_comment, R.id.answer_set,
				R.id.answer_colorring, R.id.answer_share, R.id.answer_download_state };
		for (int id : ids) {
			View button = v.findViewById(id);
			button.setTag(R.id.seekdetail_asker, Integer.valueOf(index));
			button.setOnClickListener(this);
		}
		v.setTag(R.id.seekdetail_asker, Integer.valueOf(index));
		v.setOnClickListener(this);
		return v;
	}

	/** The answer's ring is the one the player is on, and it has not stopped. */
	private boolean isPlaying(int index) {
		// The stop label needs both this index and a set item. The player check then shows play
		// again once the player has moved to another item or gone back to READY, even if
		// mPlayIndex was not reset.
		if (index != mPlayIndex || mPlayingItem == null) {
			return false;
		}
		PlayerService player = MyApplication.getInstance().getPlayerService();
		return player != null && player.currentItem == mPlayingItem && player.player.getPlayState() != PlayState.READY;
	}

	@Override
	public void onClick(View v) {
		int index = ((Integer) v.getTag(R.id.seekdetail_asker)).intValue();
		int id = v.getId();
		// Checked before the id, so the ask row's tag of -1 always reaches the asker callback.
		if (index < 0) {
			mListener.onDetailClickAskerHead();
		} else if (id == R.id.answer_user) {
			mListener.onDetailClickUserHead(index);
		} else if (id == R.id.answer_play) {
			mListener.onDetailPlayRing(index);
		} else if (id == R.id.answer_like) {
			mListener.onDetailLikeRing(index);
		} else if (id == R.id.answer_comment) {
			mListener.onDetailClickComment(index);
		} else if (id == R.id.answer_set) {
			mListener.onDetailClickDownload(index);
		} else if (id == R.id.answer_colorring) {
			mListener.onDetailClickSetColorRing(index);
		} else if (id == R.id.answer_share) {
			mListener.onDetailClickShare(index);
		} else if (id == R.id.answer_download_state) {
			mListener.onDetailClickDownloadCtrl(index);
		} else {
			// Any other id, here the answer row itself, goes to the ring-menu callback.
			mListener.onDetailClickOpenRingMenu(index);
		}
	}
}
