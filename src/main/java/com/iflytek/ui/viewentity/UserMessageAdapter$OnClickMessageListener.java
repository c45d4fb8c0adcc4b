package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgResult;

/** Hears the taps on a row of UserMessageAdapter: the sender's picture, the sender's name, the row. */
public interface UserMessageAdapter$OnClickMessageListener {

    void onClickAuthor(int position);

    void onClickNickName(int position);

    void onClickNoticeBt();

    void onClickUserMessageItem(int position, QueryUserPushMsgResult.BaiduUserPushMessageWrapper value);
}
