package com.iflytek.ui;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.FriendsDynamicEntity;

/**
 * The friends' ring feed (FriendsDynamicEntity); the extra "friends_type" picks whose dynamics:
 * Sina Weibo friends (the default), Tencent Weibo friends, or the users the user follows.
 */
public class FriendsDynamicActivity extends BasePH20Activity {

	public static final String EXTRA_FRIENDS_TYPE = "friends_type";

	@Override
	protected BaseViewEntity initViewEntity() {
		hideRightBtns();
		return new FriendsDynamicEntity(this, getApplication(), this,
				getIntent().getIntExtra(EXTRA_FRIENDS_TYPE, FriendsDynamicEntity.TYPE_SINA));
	}
}
