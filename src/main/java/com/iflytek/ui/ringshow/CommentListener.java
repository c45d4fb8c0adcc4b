package com.iflytek.ui.ringshow;

/** Actions of a ring show's comment bar (RingshowCommentView). */
public interface CommentListener {

	void onPost(CommentData data);

	void onSendFlower();

	void onShare();
}
