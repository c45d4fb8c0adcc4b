package com.iflytek.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Plays a video from its address onto a surface. playState follows it: PREPARING from play until
 * the stream is ready, PLAYING, then IDLE again when it ends, fails or is stopped.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public enum VideoPlayState {
        IDLE, PREPARING, PLAYING
    }

    /** Hears the player's state changes (on the main thread). */
    public interface Listener {
        void onVideoStateChanged(VideoPlayState state);

        void onVideoError();
    }

    public VideoPlayState playState = VideoPlayState.IDLE;

    private MediaPlayer mPlayer;
    private final Listener mListener;

    public VideoPlayer(Listener listener) {
        mListener = listener;
    }

    /** Starts url on the surface of holder (null: sound only); false when it cannot be opened. */
    public boolean play(String url, SurfaceHolder holder) {
        stop();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(url);
            if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
                mPlayer.setDisplay(holder);
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            release();
            return false;
        }
        setState(VideoPlayState.PREPARING);
        return true;
    }

    public void stop() {
        if (mPlayer != null) {
            if (playState == VideoPlayState.PLAYING) {
                mPlayer.stop();
            }
            release();
            setState(VideoPlayState.IDLE);
        }
    }

    private void release() {
        mPlayer.release();
        mPlayer = null;
    }

    private void setState(VideoPlayState state) {
        playState = state;
        if (mListener != null) {
            mListener.onVideoStateChanged(state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(VideoPlayState.PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        setState(VideoPlayState.IDLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        setState(VideoPlayState.IDLE);
        if (mListener != null) {
            mListener.onVideoError();
        }
        return true;
    }
}
