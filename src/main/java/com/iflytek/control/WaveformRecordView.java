/*
 * Draws recorded audio as one-pixel vertical lines centred on a horizontal axis, and reports
 * touches, flings and each redraw to a single WaveformListener. A caller supplies the peaks
 * through setFrameGains, the format through setAudioFormat and the cursor through setPlayback. The
 * conversion methods use the same sample rate and frame length as the drawing. So a pixel computed
 * from a time falls on the frame drawn for that time.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The waveform of a recording: one vertical line per audio frame (one frame per pixel), scaled
 * to the loudest frame, with a cursor at the playback position. setAudioFormat gives the frame
 * length, from which pixels and time convert.
 */
public class WaveformRecordView extends View {

    private final List<Integer> mGains = new ArrayList<Integer>();
    /**
     * Together with the next default, one frame is 160 / 8000 = 0.02 s, so one pixel stands for 20
     * ms until setAudioFormat replaces them.
     */
    private int mSampleRate = 8000;
    private int mSamplesPerFrame = 160;
    /**
     * -1 means no cursor; onDraw draws it only at 0 or above.
     */
    private int mPlayback = -1;
    private WaveformListener mListener;

    private final Paint mWavePaint = new Paint();
    private final Paint mPlaybackPaint = new Paint();
    private final Paint mAxisPaint = new Paint();
    private final GestureDetector mGesture;

    public WaveformRecordView(Context context) {
        this(context, null);
    }

    public WaveformRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setColor(0xff29b6f6);
        mPlaybackPaint.setColor(0xffff5722);
        mPlaybackPaint.setStrokeWidth(2);
        mAxisPaint.setColor(0x6629b6f6);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (mListener != null)
                    mListener.waveformFling(vx);
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    /** The peaks to draw, one per frame; null clears the view. redraw asks for a new draw now. */
    public void setFrameGains(List<Integer> gains, boolean redraw) {
        mGains.clear();
        if (gains != null)
            mGains.addAll(gains);
        if (redraw)
            invalidate();
    }

    public void setAudioFormat(int sampleRate, int samplesPerFrame) {
        // Values of 0 or below are ignored, so both divisors used by the converters stay positive.
        if (sampleRate > 0)
            mSampleRate = sampleRate;
        if (samplesPerFrame > 0)
            mSamplesPerFrame = samplesPerFrame;
    }

    /** Pixel of the playback cursor; below 0 hides it. */
    public void setPlayback(int pixel) {
        mPlayback = pixel;
    }

    public int millisecsToPixels(int msecs) {
        // Multiplies in long before dividing; 1000 ms at 8000 Hz and 160 samples per frame gives
        // 8000000 / 160000 = 50 pixels, and the result is truncated.
        return (int) (msecs * (long) mSampleRate / (1000L * mSamplesPerFrame));
    }

    public int pixelsToMillisecs(int pixels) {
        // The inverse, also truncated: 50 pixels gives 50 * 1000 * 160 / 8000 = 1000 ms.
        return (int) (pixels * 1000L * mSamplesPerFrame / mSampleRate);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * (double) mSamplesPerFrame / mSampleRate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a fling is reported even without a listener.
        // Returning true on every path consumes the DOWN event, which lets later MOVE and UP
        // events reach this view.
        mGesture.onTouchEvent(event);
        if (mListener == null)
            return true;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mListener.waveformTouchStart(event.getX());
            break;
        case MotionEvent.ACTION_MOVE:
            mListener.waveformTouchMove(event.getX());
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mListener.waveformTouchEnd();
            break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int center = getHeight() / 2;
        canvas.drawLine(0, center, width, center, mAxisPaint);
        // Starts at 1 so an empty or all-zero list never divides by zero below; the loudest
        // absolute gain fills half the height.
        int max = 1;
        for (Integer g : mGains)
            if (g != null && Math.abs(g) > max)
                max = Math.abs(g);
        // Frames beyond the view's width are not drawn.
        int count = Math.min(width, mGains.size());
        for (int x = 0; x < count; x++) {
            Integer g = mGains.get(x);
            // Scales to half the height: with center 100 and max 400, a gain of 200 reaches 50
            // pixels on each side. The long product keeps large gains from overflowing, and the +1
            // leaves a one-pixel mark on the axis for a zero or null gain.
            int half = g == null ? 0 : (int) ((long) Math.abs(g) * center / max);
            canvas.drawLine(x, center - half, x, center + half + 1, mWavePaint);
        }
        if (mPlayback >= 0)
            canvas.drawLine(mPlayback, 0, mPlayback, getHeight(), mPlaybackPaint);
        // Called last, after the cursor, on every draw.
        if (mListener != null)
            mListener.waveformDraw();
    }
}
