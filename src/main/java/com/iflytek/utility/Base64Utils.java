package com.iflytek.utility;

import android.util.Base64;

/** Base64 text of bytes, on one line. */
public class Base64Utils {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
