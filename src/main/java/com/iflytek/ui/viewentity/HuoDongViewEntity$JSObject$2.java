package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ShareDialog2;
import com.iflytek.utility.StringUtils;

class HuoDongViewEntity$JSObject$2 implements Runnable {
    final HuoDongViewEntity$JSObject jsObject;
    final String shareUrl;
    final String content;

    HuoDongViewEntity$JSObject$2(final HuoDongViewEntity$JSObject jsObject, final String shareUrl, final String content) {
        this.jsObject = jsObject;
        this.shareUrl = shareUrl;
        this.content = content;
    }
    
    @Override
    public void run() {
        if(!StringUtils.isEmpty(this.shareUrl)) {
            if(this.jsObject.owner.mShareHuoDongRingDialog != null) {
                this.jsObject.owner.mShareHuoDongRingDialog.dismiss();
            }
            this.jsObject.owner.mShareHuoDongRingDialog = new ShareDialog2(this.jsObject.owner.mContext, this.shareUrl, this.content, this.jsObject.owner.mTitle, new HuoDongViewEntity$JSObject$2$1(this), this.jsObject.owner.mAuthorizeManager);
            this.jsObject.owner.mShareHuoDongRingDialog.show();
        }
    }
}
