package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ShareListener;

class HuoDongViewEntity$JSObject$2$1 implements ShareListener {
    final HuoDongViewEntity$JSObject$2 outer;

    HuoDongViewEntity$JSObject$2$1(HuoDongViewEntity$JSObject$2 outer) {
        this.outer = outer;
    }

    @Override
    public void onShareSuccess(int platformType) {
    }
}
