package com.iflytek.ui;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.MessageViewEntity;

/**
 * The messages screen: the user's own messages and the app's notices, two tabs of a
 * MessageViewEntity; "tag_loc" names the place it was opened from.
 */
public class MessageActivity extends BasePH20Activity {

    @Override
    protected BaseViewEntity initViewEntity() {
        return new MessageViewEntity(this, getApplication(), this, getIntent().getStringExtra("tag_loc"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }
}
