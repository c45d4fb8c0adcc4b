/*
 * Stand-in for the lyric view library com.lg.lrcview_master (not served by any package registry), written from the
 * app's calls.
 * Draws lyric rows centred one under another, the row of the current play time highlighted in the middle; moving
 * to another time scrolls the rows there (at once, or smoothly over the scroll duration). When touchable, dragging
 * scrolls the rows by hand.
 */
package com.lg.lrcview_master;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LrcView extends View {

    private final List<LrcRow> mRows = new ArrayList<LrcRow>();
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOtherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHighlightRow;
    private float mHighlightSize;
    private float mOtherSize;
    private float mScrollY;
    private int mScrollDuration = 300;
    private boolean mTouchAble = true;
    private boolean mTextSizeChangeSmooth = true;
    private ValueAnimator mAnimator;
    private float mLastTouchY;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHighlightPaint.setTextAlign(Paint.Align.CENTER);
        mHighlightPaint.setColor(Color.WHITE);
        mOtherPaint.setTextAlign(Paint.Align.CENTER);
        mOtherPaint.setColor(Color.LTGRAY);
        setTextSizeForHightLightLrc(18);
        setTextSizeForOtherLrc(16);
    }

    /** The rows to show, sorted by time. */
    public void setLrcRows(List<LrcRow> rows) {
        mRows.clear();
        if (rows != null) {
            mRows.addAll(rows);
            Collections.sort(mRows);
        }
        mHighlightRow = 0;
        mScrollY = 0;
        invalidate();
    }

    /** How long (ms) a move to another row takes. */
    public void setDurationForLRCScroll(int duration) {
        mScrollDuration = duration;
    }

    /** Whether dragging scrolls the rows. */
    public void setTouchAble(boolean touchAble) {
        mTouchAble = touchAble;
    }

    /** Whether a row grows to the highlight size gradually while the rows scroll. */
    public void setTextSizeChangeSmooth(boolean smooth) {
        mTextSizeChangeSmooth = smooth;
    }

    /** Text size (sp) of the highlighted row. */
    public void setTextSizeForHightLightLrc(float size) {
        mHighlightSize = sp(size);
        mHighlightPaint.setTextSize(mHighlightSize);
        invalidate();
    }

    /** Text size (sp) of the other rows. */
    public void setTextSizeForOtherLrc(float size) {
        mOtherSize = sp(size);
        mOtherPaint.setTextSize(mOtherSize);
        invalidate();
    }

    /**
     * Moves to the row playing at the given time (ms): at once when jump is true, else by a smooth scroll over the
     * scroll duration.
     */
    public void seekTo(int time, boolean jump) {
        int row = rowAt(time);
        if (row == mHighlightRow && !jump) {
            return;
        }
        mHighlightRow = row;
        float target = row * rowHeight();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (jump || mScrollDuration <= 0) {
            mScrollY = target;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mScrollY, target);
        mAnimator.setDuration(mScrollDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScrollY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /** The index of the highlighted row. */
    public int getHighlightRow() {
        return mHighlightRow;
    }

    private int rowAt(int time) {
        int row = 0;
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i).time <= time) {
                row = i;
            } else {
                break;
            }
        }
        return row;
    }

    private float rowHeight() {
        return Math.max(mHighlightSize, mOtherSize) * 1.8f;
    }

    private float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRows.isEmpty()) {
            return;
        }
        float rowHeight = rowHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mRows.size(); i++) {
            float y = centerY + i * rowHeight - mScrollY;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            Paint paint;
            if (i == mHighlightRow) {
                paint = mHighlightPaint;
                if (mTextSizeChangeSmooth) {
                    float distance = Math.min(1f, Math.abs(y - centerY) / rowHeight);
                    paint.setTextSize(mHighlightSize - (mHighlightSize - mOtherSize) * distance);
                } else {
                    paint.setTextSize(mHighlightSize);
                }
            } else {
                paint = mOtherPaint;
            }
            String text = mRows.get(i).content == null ? "" : mRows.get(i).content;
            canvas.drawText(text, centerX, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchAble || mRows.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float max = (mRows.size() - 1) * rowHeight();
                mScrollY = Math.max(0, Math.min(max, mScrollY + mLastTouchY - event.getY()));
                mLastTouchY = event.getY();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
