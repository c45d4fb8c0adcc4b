package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgResult;

/** A reply to a message request, handled on the UI thread: 205 the first page, -1 a later one. */
class MyMessageEntity$2 implements Runnable {

    final MyMessageEntity this$0;
    private final int reqId;
    private final BaseResult response;

    MyMessageEntity$2(MyMessageEntity entity, int reqId, BaseResult response) {
        this$0 = entity;
        this.reqId = reqId;
        this.response = response;
    }

    @Override
    public void run() {
        if (reqId == 205) {
            this$0.onQueryUserMessageResult((QueryUserPushMsgResult) response);
        } else if (reqId == -1) {
            this$0.onQueryMoreUserMessageResult((QueryUserPushMsgResult) response);
        }
    }
}
