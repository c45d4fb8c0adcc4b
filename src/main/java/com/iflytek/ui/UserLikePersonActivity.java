package com.iflytek.ui;

import com.iflytek.ringdiyclient.phonerings.R;

/** The users that the user in the intent ("acc") follows; as UserFansActivity otherwise. */
public class UserLikePersonActivity extends UserFansActivity {

    @Override
    protected String getListType() {
        return "1";
    }

    @Override
    protected int getTitleRes() {
        return getIntent().getBooleanExtra("isme", false) ? R.string.user_my_following : R.string.user_his_following;
    }

    @Override
    protected int getEmptyRes() {
        return R.string.user_following_empty;
    }
}
