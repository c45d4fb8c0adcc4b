package com.iflytek.ui.viewentity;

import com.handmark.pulltorefresh.library.OnClickBackTopListener;

/** The back-to-top tap of the message list: any refresh still showing is closed. */
class MyMessageEntity$1 implements OnClickBackTopListener {

    final MyMessageEntity this$0;

    MyMessageEntity$1(MyMessageEntity entity) {
        this$0 = entity;
    }

    @Override
    public void onClickBackTop() {
        this$0.mUIHandler.obtainMessage(MyMessageEntity.MSG_REFRESH_COMPLETE).sendToTarget();
    }
}
