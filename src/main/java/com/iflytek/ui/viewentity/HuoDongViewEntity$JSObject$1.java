package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ShareDialog2;
import com.iflytek.utility.StringUtils;

class HuoDongViewEntity$JSObject$1 implements Runnable {
    final HuoDongViewEntity$JSObject jsObject;
    final String link;
    final String type;
    final String desc;
    final String title;
    final String imgUrl;
    final String dataUrl;

    HuoDongViewEntity$JSObject$1(final HuoDongViewEntity$JSObject jsObject, final String link, final String type, final String desc, final String title, final String imgUrl, final String dataUrl) {
        this.jsObject = jsObject;
        this.link = link;
        this.type = type;
        this.desc = desc;
        this.title = title;
        this.imgUrl = imgUrl;
        this.dataUrl = dataUrl;
    }
    
    @Override
    public void run() {
        if(!StringUtils.isEmpty(this.link) || !StringUtils.isEmpty(this.type)) {
            new ShareDialog2(((HuoDongViewEntity)this.jsObject.owner).mActivity, this.link, this.desc, this.title, this.imgUrl, this.dataUrl, this.jsObject.owner.mAuthorizeManager).show();
        }
    }
}
