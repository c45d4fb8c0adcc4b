package com.iflytek.utility;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Keeps a text field to at most a number of characters. Input past the limit is cut, and the
 * message (if any) is shown to the user.
 */
public class LengthLimitFilter implements InputFilter {

    private final Context mContext;
    private int mMaxLength = Integer.MAX_VALUE;
    private String mMessage;
    private Toast mToast;

    public LengthLimitFilter(Context context) {
        mContext = context;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    /** The tip shown when input is cut; empty or null for none. */
    public void setMessage(String message) {
        mMessage = message;
        mToast = null;
    }

    /** Prepares the tip, so the first overflow shows it without delay. */
    public void init() {
        if (mToast == null && mMessage != null && mMessage.length() > 0 && mContext != null) {
            mToast = Toast.makeText(mContext, mMessage, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        showTip();
        if (keep <= 0) {
            return "";
        }
        keep += start;
        // do not split a surrogate pair
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            --keep;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }

    private void showTip() {
        init();
        if (mToast != null) {
            mToast.show();
        }
    }
}
