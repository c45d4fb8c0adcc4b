package com.iflytek.ui.viewentity;

import android.widget.TextView;

class MyFriendsListAdapter$ViewHolder
{
	TextView mName;
	TextView mStatus;
	TextView mStatusTv;
}
