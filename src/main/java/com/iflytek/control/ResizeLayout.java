package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A root layout that tells its listener when it is resized, which shows the soft keyboard opening or closing. */
public class ResizeLayout extends RelativeLayout {

    private OnSizeChangedListener mListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null && oldh != 0 && h != oldh)
            mListener.onSizeChanged(w, h, oldw, oldh, oldh - h, h < oldh);
    }
}
