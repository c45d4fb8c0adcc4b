/*
 * The adapter lists a raw voicer list plus one last "more" cell, and new cells get the width
 * mWidth. The constructor registers a local receiver for the player's state, completion and error
 * broadcasts, and onDestroy must be called to unregister it. The receiver turns those events into
 * mPlaying and redraws only when that flag flips. setShowLoading only stores its flag, which takes
 * effect at the next redraw.
 */
package com.iflytek.ui.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PcmPlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.voicechange.VoiceChangeItem;

import java.util.List;

/**
 * The record screen's row of voicers (VoiceChangeAdapter.VoiceChangeDataInterface items) and a
 * last "more" cell. The selected cell is ringed; it shows a spinner while its voice is being
 * made and a playing mark while the item given to setPlayItem plays.
 */
public class VoicerChangeAdapter extends BaseAdapter {

	private final Context mContext;
	private final List mVoicers;
	private final int mWidth;
	/**
	 * Position of the ringed cell; the default 0 rings the first voicer.
	 */
	private int mSelectPos;
	private boolean mShowLoading;
	/**
	 * Set by setPlayItem and cleared by the receiver on any event that is not a change to PLAYING.
	 */
	private PcmPlayableItem mPlayItem;
	private boolean mPlaying;
	private BroadcastReceiver mPlayStateReceiver;

	public VoicerChangeAdapter(Context context, List voicers, int width) {
		mContext = context;
		mVoicers = voicers;
		mWidth = width;
		mPlayStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// An event counts as playing only when an item is set and it is a state change to
				// PLAYING; completion and error events always count as not playing.
				boolean playing = mPlayItem != null
						&& PlayerService.ACTION_PLAY_STATE_CHANGED.equals(intent.getAction())
						&& PlayState.PLAYING.name().equals(intent.getStringExtra(PlayerService.EXTRA_PLAY_STATE));
				if (!playing) {
					// Once the item is dropped, later PLAYING events show no mark until
					// setPlayItem is called again.
					mPlayItem = null;
				}
				// Redraws only on a change, so repeated non-playing events after a stop cost
				// nothing.
				if (playing != mPlaying) {
					mPlaying = playing;
					notifyDataSetChanged();
				}
			}
		};
		IntentFilter filter = new IntentFilter(PlayerService.ACTION_PLAY_STATE_CHANGED);
		filter.addAction(PlayerService.ACTION_PLAYBACK_COMPLETE);
		filter.addAction(PlayerService.ACTION_PLAYBACK_ERROR);
		LocalBroadcastManager.getInstance(context).registerReceiver(mPlayStateReceiver, filter);
	}

	public void setSelectPos(int pos) {
		mSelectPos = pos;
		notifyDataSetChanged();
	}

	public void setShowLoading(boolean show) {
		// No redraw here; the spinner appears on the next notifyDataSetChanged, for example from
		// setSelectPos.
		mShowLoading = show;
	}

	/** The item now played for the selected voicer; the mark stays until it stops. */
	public void setPlayItem(PcmPlayableItem item) {
		mPlayItem = item;
	}

	/** Stops listening to the player. */
	public void onDestroy() {
		// The null check makes a second call a no-op.
		if (mPlayStateReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayStateReceiver);
			mPlayStateReceiver = null;
		}
	}

	@Override
	public int getCount() {
		// A null list still yields the single "more" cell.
		return mVoicers == null ? 1 : mVoicers.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The last position, getCount() - 1, is the "more" cell; with a null list that is position
		// 0, so mVoicers is never read.
		return position < getCount() - 1 ? mVoicers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.voicer_change_item, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.voicer_icon);
		TextView title = (TextView) convertView.findViewById(R.id.voicer_title);
		View select = convertView.findViewById(R.id.voicer_select);
		View loading = convertView.findViewById(R.id.voicer_loading);
		View playing = convertView.findViewById(R.id.voicer_playing);

		boolean selected = position == mSelectPos;
		Object item = getItem(position);
		if (item == null) {
			icon.setImageResource(R.drawable.voice_change_more);
			title.setText(R.string.voicer_more);
			// The "more" cell is never ringed, even when mSelectPos equals its position.
			selected = false;
		} else {
			VoiceChangeAdapter.VoiceChangeDataInterface voicer = (VoiceChangeAdapter.VoiceChangeDataInterface) item;
			// Only picture type 0 is looked up as a local drawable; URL pictures, and names whose
			// lookup returns 0, fall back to the original-voice icon.
			int resId = voicer.getPicType() == 0 ? VoiceChangeItem.getPicResId(mContext, voicer.getPicName()) : 0;
			icon.setImageResource(resId != 0 ? resId : R.drawable.voice_change_original);
			title.setText(voicer.getTitle());
		}
		select.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		// Spinner and playing mark exclude each other: the mark needs the spinner off, and both
		// appear only on the ringed cell.
		loading.setVisibility(selected && mShowLoading ? View.VISIBLE : View.GONE);
		playing.setVisibility(selected && !mShowLoading && mPlaying ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
