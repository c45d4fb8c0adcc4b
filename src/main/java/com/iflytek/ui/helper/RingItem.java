package com.iflytek.ui.helper;

import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;

/** A gift theme being readied for sending a ring: the theme and where its picture was saved. */
public class RingItem {

    public final FreeSendTheme mTheme;
    public String mImagePath;

    public RingItem(FreeSendTheme theme) {
        mTheme = theme;
    }
}
