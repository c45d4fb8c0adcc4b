package com.iflytek.control;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * A ring title that may wrap over several lines, followed by small tags: colour ring
 * (ringType 1), SMS ring and VIP. getSrcText gives the title back without the tags.
 */
public class MultiLineTextView extends TextView {

    private String mSrcText = "";

    public MultiLineTextView(Context context) {
        super(context);
    }

    public MultiLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ringType: 1 for a colour ring, anything else for none. isSms and isVip add their tags.
     */
    public void setDisplayText(String text, int ringType, boolean isSms, boolean isVip) {
        mSrcText = text == null ? "" : text;
        SpannableStringBuilder sb = new SpannableStringBuilder(mSrcText);
        if (ringType == 1)
            appendTag(sb, getContext().getString(R.string.tag_color_ring));
        if (isSms)
            appendTag(sb, getContext().getString(R.string.tag_sms_ring));
        if (isVip)
            appendTag(sb, getContext().getString(R.string.tag_vip));
        setText(sb);
    }

    public String getSrcText() {
        return mSrcText;
    }

    private static void appendTag(SpannableStringBuilder sb, String tag) {
        sb.append(' ');
        int start = sb.length();
        sb.append(' ').append(tag).append(' ');
        int end = sb.length();
        sb.setSpan(new BackgroundColorSpan(0xffff8a00), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(0xffffffff), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(0.75f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
