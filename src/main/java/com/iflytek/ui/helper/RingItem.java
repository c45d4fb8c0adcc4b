package com.iflytek.ui.helper;

import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;

/** A gift-card theme together with the file its picture is kept in. */
public class RingItem {

    public final FreeSendTheme mTheme;

    public String mPicPath;

    /** The file of the card's background; a theme has one picture, so it is the same file. */
    public String mBgPath;

    public RingItem(SendSongThemeManager manager, FreeSendTheme theme) {
        mTheme = theme;
        mPicPath = manager.getThemeImagePath(theme);
        mBgPath = mPicPath;
    }
}
