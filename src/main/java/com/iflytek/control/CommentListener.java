package com.iflytek.control;

/** Actions of the comment bar under a ring or an ask for a ring. */
public interface CommentListener {
    void onClickPost(CommentPostData data);

    void onClickCommentAdd();

    void onClickDeleteRing();

    void onClickCommentPlayRing();

    void onClickCommentGoSelectActivity();
}
