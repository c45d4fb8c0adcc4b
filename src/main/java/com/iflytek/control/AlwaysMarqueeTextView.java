package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls as a marquee while setFocus(true) is in force, whether or not it
 * holds the real focus.
 */
public class AlwaysMarqueeTextView extends TextView {

    private boolean mFocus;

    public AlwaysMarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setFocus(boolean focus) {
        if (mFocus == focus)
            return;
        mFocus = focus;
        // A TextView starts or stops its marquee when its selection changes.
        setSelected(focus);
    }

    @Override
    public boolean isFocused() {
        return mFocus;
    }
}
