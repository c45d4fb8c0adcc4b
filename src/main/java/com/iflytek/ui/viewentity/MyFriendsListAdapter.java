/*
 * Binds a list of friends, read once from a WeiboFriends object in the constructor, to rows that
 * show a nick name and either an invite key or a status label. The invite-mode flag decides which
 * statuses get a label, and is read only when getView binds a row. A tap on the invite key goes to
 * the InviteListener when one is set. A tap on the row goes there only for a friend whose status
 * is not 1, 2 or 3.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ringdiyclient.phonerings.R;

import java.util.List;

public class MyFriendsListAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Stays null when the constructor gets a null WeiboFriends, and getCount turns that into an
	 * empty list; getView casts each element to WeiboFriend.
	 */
	private List mWbFdsList;
	WeiboFriends mWeiboFriends;

	/**
	 * When true, only status 3 gets a label; when false, statuses 1, 2 and 3 each get one. It
	 * takes effect on rows bound after it is set.
	 */
	private boolean mInviteMode = false;

	InviteListener mInviteListener;

	public MyFriendsListAdapter(Context ctx, WeiboFriends weiboFriends, InviteListener listener)
	{
		mContext = ctx;
		mWeiboFriends = weiboFriends;
		if (mWeiboFriends != null)
		{
			mWbFdsList = mWeiboFriends.getFriendsList();
		}
		mInviteListener = listener;
	}

	public void setInviteMode(boolean inviteMode)
	{
		mInviteMode = inviteMode;
	}

	public int getCount()
	{
		// A null list means no rows, so getView is never asked for one.
		if(mWbFdsList == null)
		{
			return 0;
		}
		return mWbFdsList.size();
	}

	public Object getItem(int position)
	{
		// Returns the index itself; getView reads the friend from the list directly.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// The holder keeps the three view lookups so that recycled rows skip them.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myfriends_item_layout, null);
			holder.mStatus = (TextView) convertView.findViewById(R.id.myfriend_status);
			holder.mStatusTv = (TextView) convertView.findViewById(R.id.myfriend_status_tv);
			holder.mName = (TextView) convertView.findViewById(R.id.myfriend_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final WeiboFriends.WeiboFriend friend = (WeiboFriends.WeiboFriend) mWbFdsList.get(position);
		if (friend != null)
		{
			holder.mName.setText(friend.getNickName());
			if (mInviteMode)
			{
				// In invite mode only status 3 hides the key and shows the invited label. For
				// example, a status 1 friend shows the key here but gets a label outside invite
				// mode.
				if(friend.getStatus() == 3)
				{
					holder.mStatus.setVisibility(View.GONE);
					holder.mStatusTv.setVisibility(View.VISIBLE);
					holder.mStatusTv.setText("已邀请");
				}
				else
				{
					holder.mStatus.setVisibility(View.VISIBLE);
					holder.mStatusTv.setVisibility(View.GONE);
				}
			}
			else
			{
				// Outside invite mode, statuses 2, 1 and 3 each replace the key with their own
				// label; only other statuses leave the key visible.
				if (friend.getStatus() == 2)
				{
					holder.mStatus.setVisibility(View.GONE);
					holder.mStatusTv.setVisibility(View.VISIBLE);
					holder.mStatusTv.setText("新加入");
				}
				else if (friend.getStatus() == 1)
				{
					holder.mStatus.setVisibility(View.GONE);
					holder.mStatusTv.setVisibility(View.VISIBLE);
					holder.mStatusTv.setText("已加入");
				}
				else if (friend.getStatus() == 3)
				{
					holder.mStatus.setVisibility(View.GONE);
					holder.mStatusTv.setVisibility(View.VISIBLE);
					holder.mStatusTv.setText("已邀请");
				}
				else
				{
					holder.mStatus.setVisibility(View.VISIBLE);
					holder.mStatusTv.setVisibility(View.GONE);
				}
			}
			holder.mStatus.setOnClickListener(new InviteClickListener(friend));
		}
		// This is set even when the friend is null; the row listener then ignores the tap.
		convertView.setOnClickListener(new FriendRowClickListener(position, friend));
		return convertView;
	}

	/** Hears that the user asked to invite a friend who does not use the app yet. */
	public interface InviteListener
	{
		void onInvite(WeiboFriends.WeiboFriend friend);
	}

	static class ViewHolder
	{
		TextView mName;
		TextView mStatus;
		TextView mStatusTv;
	}

	/** The invite key of a friend who does not use the app yet. */
	class InviteClickListener
		implements View.OnClickListener
	{
		final WeiboFriends.WeiboFriend mFriend;

		InviteClickListener(WeiboFriends.WeiboFriend friend)
		{
			mFriend = friend;
		}

		@Override
		public void onClick(View view)
		{
			if (mInviteListener != null)
				mInviteListener.onInvite(mFriend);
		}
	}

	/** A tap on a friend's row invites the friend, as its invite key does, unless joined or invited. */
	class FriendRowClickListener
		implements View.OnClickListener
	{
		final int mPosition;
		final WeiboFriends.WeiboFriend mFriend;

		FriendRowClickListener(int position, WeiboFriends.WeiboFriend friend)
		{
			mPosition = position;
			mFriend = friend;
		}

		@Override
		public void onClick(View view)
		{
			// This is the same status test as the labels outside invite mode, so a row tap never
			// invites status 1 or 2 even while invite mode shows their key.
			if ((mFriend == null) || (mFriend.getStatus() == 1) || (mFriend.getStatus() == 2) || (mFriend.getStatus() == 3))
				return;
			if (mInviteListener != null)
				mInviteListener.onInvite(mFriend);
		}
	}
}
