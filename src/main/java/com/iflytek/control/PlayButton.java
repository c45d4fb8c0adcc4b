package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round play button. Idle it shows the play-status icon; while a ring loads it spins the
 * loading image (or an arc when none is set); while playing it shows the pause image with an arc
 * that fills over the ring's duration.
 */
public class PlayButton extends View {

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_PLAYING = 2;

    private static final int FRAME_MS = 50;
    private static final int TURN_MS = 1000;

    private Drawable mStatusIcon;
    private Drawable mPauseBg;
    private Drawable mLoading;
    private int mContentSize;

    private int mState = STATE_IDLE;
    private long mStartTime;
    private int mDuration;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    public PlayButton(Context context) {
        this(context, null);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(0xff29b6f6);
        mArcPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    /** Shows this icon and ends any loading or progress. */
    public void setPlayStatusIcon(int resId) {
        mStatusIcon = getDrawable(resId);
        mState = STATE_IDLE;
        invalidate();
    }

    /** The image shown under the progress arc while playing. */
    public void setPauseBgImg(int resId) {
        mPauseBg = getDrawable(resId);
        invalidate();
    }

    /** The image turned while the ring loads. */
    public void setLoadingRes(int resId) {
        mLoading = getDrawable(resId);
        invalidate();
    }

    /** Side of the square the images and arc are drawn in, in pixels. */
    public void setContentSize(int size) {
        mContentSize = size;
        requestLayout();
        invalidate();
    }

    public void startLoading() {
        mState = STATE_LOADING;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Shows the pause image and fills the arc over duration ms from now. */
    public void startProgress(int duration) {
        mState = STATE_PLAYING;
        mDuration = duration;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Shows the pause image, without progress, for a ring that starts playing. */
    public void setPlaying() {
        startProgress(0);
    }

    /** Back to the play-status icon. */
    public void setStopped() {
        mState = STATE_IDLE;
        invalidate();
    }

    /** Share of the duration played, 0 to 1, or 0 when not playing. */
    private float getProgress() {
        if (mState != STATE_PLAYING || mDuration <= 0)
            return 0f;
        return Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) mDuration);
    }

    private Drawable getDrawable(int resId) {
        return resId == 0 ? null : getContext().getResources().getDrawable(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = mContentSize;
        if (size <= 0 && mStatusIcon != null)
            size = Math.max(mStatusIcon.getIntrinsicWidth(), mStatusIcon.getIntrinsicHeight());
        size = Math.max(size, 0);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = mContentSize > 0 ? Math.min(mContentSize, Math.min(w, h)) : Math.min(w, h);
        int left = getPaddingLeft() + (w - size) / 2;
        int top = getPaddingTop() + (h - size) / 2;
        float inset = mArcPaint.getStrokeWidth() / 2;
        mArcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        long elapsed = SystemClock.uptimeMillis() - mStartTime;

        switch (mState) {
        case STATE_LOADING:
            float angle = (elapsed % TURN_MS) * 360f / TURN_MS;
            if (mLoading != null) {
                canvas.save();
                canvas.rotate(angle, left + size / 2f, top + size / 2f);
                drawIn(canvas, mLoading, left, top, size);
                canvas.restore();
            } else {
                drawIn(canvas, mStatusIcon, left, top, size);
                canvas.drawArc(mArcRect, angle, 90, false, mArcPaint);
            }
            postInvalidateDelayed(FRAME_MS);
            break;
        case STATE_PLAYING:
            drawIn(canvas, mPauseBg != null ? mPauseBg : mStatusIcon, left, top, size);
            if (mDuration > 0) {
                canvas.drawArc(mArcRect, -90, 360f * getProgress(), false, mArcPaint);
                if (elapsed < mDuration)
                    postInvalidateDelayed(FRAME_MS);
            }
            break;
        default:
            drawIn(canvas, mStatusIcon, left, top, size);
            break;
        }
    }

    private static void drawIn(Canvas canvas, Drawable d, int left, int top, int size) {
        if (d == null)
            return;
        d.setBounds(left, top, left + size, top + size);
        d.draw(canvas);
    }
}
