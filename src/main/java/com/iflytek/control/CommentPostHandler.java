package com.iflytek.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The comment bar's post message (1): posts the comment once the 400 ms debounce has passed. */
class CommentPostHandler extends Handler {

    private final KuRingCommentView view;

    CommentPostHandler(KuRingCommentView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            view.postComment();
        }
    }
}
