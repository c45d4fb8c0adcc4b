package com.iflytek.control;

/** Touches on a {@link WaveformRecordView}, and each redraw of it. x is in the view's pixels. */
public interface WaveformListener {
    void waveformTouchStart(float x);

    void waveformTouchMove(float x);

    void waveformTouchEnd();

    void waveformFling(float velocityX);

    void waveformDraw();
}
