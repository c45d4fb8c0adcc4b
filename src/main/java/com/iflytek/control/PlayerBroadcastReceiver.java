package com.iflytek.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the player's local broadcasts to the comment bar that registered it. */
class PlayerBroadcastReceiver extends BroadcastReceiver {

    private final KuRingCommentView view;

    PlayerBroadcastReceiver(KuRingCommentView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        view.handleBroadcast(intent);
    }
}
