/*
 * Renders the suits as an expandable list and routes every tap to the ColorRingAdapterListener
 * with its position, which each clickable view carries as an int[] tag of {group, child}. The
 * adapter holds only display state: the playing row, the open row and the one before it, and the
 * download state and progress, all updated by the owner through the setters. Each setter except
 * setPlayPosition redraws the list. getChildView derives a row's texts and visibility from that
 * state on every bind, so a recycled view takes the look of its new position.
 */
package com.iflytek.ui.fragment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryhomeres.SuitItem.SuitRing;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.phonerings.R;

import java.util.List;

/**
 * The suits list: a group per suit (its name and "set the whole suit"), a row per ring of the
 * suit (its kind, name, what setting it gave, play button). The open row (category, index) shows
 * its options (colour ring, set on the phone, share, detail) and its download (downloadState 0
 * none, 1 downloading, 2 paused or failed). The playing row is (playCategory, playIndex).
 */
public class Album extends BaseExpandableListAdapter implements View.OnClickListener {

	/**
	 * The caller's list is kept as is and the counts read it live, so after changing it the owner
	 * must redraw the list.
	 */
	private final List<SuitItem> mSuits;
	private final Activity mActivity;
	private final ColorRingAdapterListener mListener;
	private final ExpandableListView mListView;

	public PlayableItem playItem;
	public int playCategory = -1;
	public int playIndex = -1;
	public int category = -1;
	/**
	 * Together with category this marks the open row; prevCategory and prevIndex keep the values
	 * from before the latest setCategory or setIndex.
	 */
	public int index = -1;
	public int prevCategory = -1;
	public int prevIndex = -1;
	public int downloadState;
	/** The suit being set in one step. */
	public int setSuitPos = -1;
	private int mProgress;
	private int mTotal;

	public Album(List<SuitItem> suits, Activity activity, ColorRingAdapterListener listener, ExpandableListView listView) {
		mSuits = suits;
		mActivity = activity;
		mListener = listener;
		mListView = listView;
	}

	/**
	 * Unlike the other setters this does not redraw, so the play button's text changes only on the
	 * next notifyDataSetChanged.
	 */
	public void setPlayPosition(int group, int child) {
		playCategory = group;
		playIndex = child;
	}

	public void setCategory(int group) {
		// Each of setCategory and setIndex moves one coordinate and redraws, so opening a row
		// takes both calls.
		prevCategory = category;
		category = group;
		notifyDataSetChanged();
	}

	public void setIndex(int child) {
		prevIndex = index;
		index = child;
		notifyDataSetChanged();
	}

	public void setDownloadState(int state) {
		downloadState = state;
		notifyDataSetChanged();
	}

	public void setProgress(int current, int total) {
		mProgress = current;
		mTotal = total;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mSuits.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mSuits.get(groupPosition).mRings.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mSuits.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mSuits.get(groupPosition).mRings.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are bare positions and hasStableIds is false, so the list cannot follow rows across
		// data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mActivity).inflate(R.layout.suit_group_item, parent, false);
		((TextView) view.findViewById(R.id.suit_name)).setText(mSuits.get(groupPosition).mSuitName);
		View oneStep = view.findViewById(R.id.suit_set_one_step);
		// The header's child is -1; onClick handles this button before any getChild call, which
		// would fail on -1.
		oneStep.setTag(new int[] { groupPosition, -1 });
		oneStep.setOnClickListener(this);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mActivity).inflate(R.layout.suit_child_item, parent, false);
		SuitRing ring = (SuitRing) getChild(groupPosition, childPosition);
		((TextView) view.findViewById(R.id.suit_ring_kind)).setText(kindName(ring.mKind));
		((TextView) view.findViewById(R.id.suit_ring_name)).setText(ring.mResName);
		((TextView) view.findViewById(R.id.suit_ring_status)).setText(ring.mSetStatus == 1 ? R.string.suit_ring_set
				: ring.mSetStatus == 2 ? R.string.suit_ring_set_failed : R.string.suit_ring_not_set);
		// Both coordinates must match, so the same child index in another suit does not show as
		// playing.
		boolean playing = groupPosition == playCategory && childPosition == playIndex;
		((TextView) view.findViewById(R.id.suit_ring_play)).setText(playing ? R.string.suit_ring_stop : R.string.suit_ring_play);
		boolean open = groupPosition == category && childPosition == index;
		view.findViewById(R.id.suit_ring_options).setVisibility(open ? View.VISIBLE : View.GONE);
		TextView progress = (TextView) view.findViewById(R.id.suit_download_ctrl);
		// The download text is set on every row but shown only on the open row while the state is
		// nonzero.
		progress.setVisibility(open && downloadState != 0 ? View.VISIBLE : View.GONE);
		if (downloadState == 1) {
			// The product is taken as a long so 100 × progress cannot overflow: 512000 of 1024000
			// gives 51200000 / 1024000 = 50%, and a total of 0 shows 0% instead of dividing by
			// zero.
			progress.setText((mTotal > 0 ? (int) (100L * mProgress / mTotal) : 0) + "%");
		} else {
			// Every state other than 1 shows the paused text, including 0, where the view is
			// hidden anyway.
			progress.setText(R.string.download_paused);
		}
		int[] ids = { R.id.suit_ring_layout, R.id.suit_ring_play, R.id.suit_ring_open, R.id.suit_set_cr,
				R.id.suit_set_local, R.id.suit_share, R.id.suit_detail, R.id.suit_download_ctrl };
		for (int id : ids) {
			View v = view.findViewById(id);
			// Tags are set again on every bind because a recycled view may have served another
			// position.
			v.setTag(new int[] { groupPosition, childPosition });
			v.setOnClickListener(this);
		}
		return view;
	}

	/**
	 * Constants are compared with equals on the constant, so a null or unknown kind falls through
	 * to the ringtone label.
	 */
	private int kindName(String kind) {
		if (SuitItem.KIND_COLORRING.equals(kind)) {
			return R.string.suit_kind_colorring;
		} else if (SuitItem.KIND_ALARM.equals(kind)) {
			return R.string.alarmaudio;
		} else if (SuitItem.KIND_SMS.equals(kind)) {
			return R.string.notification;
		}
		return R.string.ringtone;
	}

	@Override
	public void onClick(View v) {
		int[] pos = (int[]) v.getTag();
		int group = pos[0];
		int child = pos[1];
		int id = v.getId();
		if (id == R.id.suit_set_one_step) {
			// One-step setting passes null for the ring because the tag's child is -1.
			mListener.onClickSetOneStep(group, child, null);
			return;
		}
		SuitRing ring = (SuitRing) getChild(group, child);
		if (id == R.id.suit_ring_layout) {
			mListener.onClickRingItem(group, child, ring);
		} else if (id == R.id.suit_ring_play) {
			mListener.onClickPlayBtn(group, child, ring, false);
		} else if (id == R.id.suit_ring_open) {
			mListener.onClickOpenMenu(group, child, ring);
		} else if (id == R.id.suit_set_cr) {
			mListener.onClickSetCR(group, child, ring);
		} else if (id == R.id.suit_set_local) {
			mListener.onClickSetLocalRing(group, child, ring);
		} else if (id == R.id.suit_share) {
			mListener.onClickShareRing(group, child, ring);
		} else if (id == R.id.suit_detail) {
			mListener.onClickShowMore(group, child, ring);
		} else if (id == R.id.suit_download_ctrl) {
			// A view id not listed here is ignored.
			mListener.onClickDownloadCtrl(group, child, ring);
		}
	}
}
