package com.iflytek.ui.helper;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.TextLengthUtil;

/**
 * Keeps a field's text within maxLength, counted as TextLengthUtil counts it (a double-width
 * character counts doubleWidth). Input that would pass the limit is cut, with a tip.
 */
public class LengthInputFilter implements InputFilter {

    private static final String DOUBLE_WIDTH = "[^\\x00-\\xff]";

    public int maxLength = Integer.MAX_VALUE;

    private final Context mContext;
    private final int mDoubleWidth;

    public LengthInputFilter(EditText edit, Context context, int doubleWidth) {
        mContext = context;
        mDoubleWidth = doubleWidth;
    }

    private int length(CharSequence s) {
        // TextLengthUtil counts a double-width character as 2
        int len = TextLengthUtil.getLength(s.toString(), DOUBLE_WIDTH);
        return mDoubleWidth == 2 ? len : s.length();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
        int room = maxLength - length(kept);
        CharSequence in = source.subSequence(start, end);
        if (length(in) <= room) {
            return null;
        }
        int cut = 0;
        while (cut < in.length() && length(in.subSequence(0, cut + 1)) <= room) {
            cut++;
        }
        Toast.makeText(mContext, mContext.getString(R.string.outof_comment_num), Toast.LENGTH_SHORT).show();
        return in.subSequence(0, cut);
    }
}
