package com.iflytek.http.protocol.queryfreesendskin;

import java.io.Serializable;

/** A gift card's theme: its id, its wording and the picture behind the card. */
public class FreeSendTheme implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mThemeId;

    public String mDesc;

    /** The address of the card's background picture. */
    public String mBackgoundUrl;

    /** The colour of the card's words ("#rrggbb"). */
    public String mTextColor;

    public String getTextColor() {
        return mTextColor;
    }
}
