package com.iflytek.ui.viewentity;

/** A message request that got no answer, handled on the UI thread as a null result. */
class MyMessageEntity$3 implements Runnable {

    final MyMessageEntity this$0;
    private final int reqId;

    MyMessageEntity$3(MyMessageEntity entity, int reqId) {
        this$0 = entity;
        this.reqId = reqId;
    }

    @Override
    public void run() {
        if (reqId == 205) {
            this$0.onQueryUserMessageResult(null);
        } else if (reqId == -1) {
            this$0.onQueryMoreUserMessageResult(null);
        }
    }
}
