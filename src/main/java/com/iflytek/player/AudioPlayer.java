/*
 * Drives one MediaPlayer through a small state machine: open releases any earlier player and
 * prepares the new source asynchronously (PREPARE), onPrepared seeks and starts it (PLAYING),
 * pause and resume switch between PLAYING and PAUSED, and completion, errors and stop release the
 * player and return to READY. Every change goes through changeState, so the listener hears each
 * one. Each callback first compares its MediaPlayer with mMediaPlayer, so events from a player
 * already replaced or released are ignored.
 */
package com.iflytek.player;

import android.media.MediaPlayer;

/**
 * The player engine of PlayerService: one android.media.MediaPlayer at a time and the play state.
 * Its callbacks arrive on the looper of the thread that opened the source.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /** What the service hears from the engine. */
    interface Listener {
        void onPlayStateChanged(PlayState state);

        void onPlaybackPrepare();

        void onPlaybackComplete();

        void onPlaybackError(String desc);

        void onBuffering();
    }

    private final Listener mListener;

    private MediaPlayer mMediaPlayer;

    private PlayState mState = PlayState.READY;

    /**
     * Kept until onPrepared, because seeking is possible only once the source is prepared.
     */
    private int mStartTime;

    AudioPlayer(Listener listener) {
        mListener = listener;
    }

    public PlayState getPlayState() {
        return mState;
    }

    final void setOpening() {
        changeState(PlayState.OPENING);
    }

    /**
     * Plays the source from startTime (ms), replacing anything opened before. The source is
     * prepared asynchronously; playback starts once it is prepared.
     */
    final void open(String source, int startTime, int streamType) {
        // Releasing first keeps a single MediaPlayer alive and makes the old player's late
        // callbacks fail the identity check.
        releasePlayer();
        mStartTime = startTime;
        MediaPlayer mp = new MediaPlayer();
        // Stored before setup, so that fail releases this new player when setDataSource or a
        // setter throws.
        mMediaPlayer = mp;
        try {
            mp.setAudioStreamType(streamType);
            mp.setOnPreparedListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnErrorListener(this);
            mp.setOnInfoListener(this);
            mp.setDataSource(source);
            changeState(PlayState.PREPARE);
            // The listener hears the PREPARE state and then onPlaybackPrepare, both before
            // preparation starts.
            mListener.onPlaybackPrepare();
            mp.prepareAsync();
        } catch (Exception e) {
            // Any setup failure, for example a bad path, releases the new player, returns to READY
            // and reports the exception's text.
            fail(e.toString());
        }
    }

    final void fail(String desc) {
        releasePlayer();
        changeState(PlayState.READY);
        mListener.onPlaybackError(desc);
    }

    final boolean pause() {
        // Only a playing source can pause; in PREPARE or READY this returns false and nothing
        // changes.
        if (mState == PlayState.PLAYING && mMediaPlayer != null) {
            mMediaPlayer.pause();
            changeState(PlayState.PAUSED);
            return true;
        }
        return false;
    }

    final boolean resume() {
        if (mState == PlayState.PAUSED && mMediaPlayer != null) {
            mMediaPlayer.start();
            changeState(PlayState.PLAYING);
            return true;
        }
        return false;
    }

    final void stop() {
        // Stopping while already READY still releases any player but reports no repeated READY.
        boolean wasIdle = mState == PlayState.READY;
        releasePlayer();
        if (!wasIdle) {
            changeState(PlayState.READY);
        }
    }

    /** Duration in ms of the prepared source, or 0 before it is prepared. */
    public final int getDuration() {
        // Before preparation MediaPlayer cannot answer reliably, so 0 is returned until PLAYING or
        // PAUSED.
        if (mMediaPlayer != null && (mState == PlayState.PLAYING || mState == PlayState.PAUSED)) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    /** Position in ms while playing or paused, else 0. */
    public final int getCurrentPosition() {
        if (mMediaPlayer != null && (mState == PlayState.PLAYING || mState == PlayState.PAUSED)) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    final void releasePlayer() {
        MediaPlayer mp = mMediaPlayer;
        // Cleared before reset and release, so any later callback from this player fails the
        // identity check.
        mMediaPlayer = null;
        if (mp != null) {
            try {
                mp.reset();
            } catch (IllegalStateException e) {
                // released below anyway
            }
            // Runs even when reset threw.
            mp.release();
        }
    }

    private void changeState(PlayState state) {
        mState = state;
        mListener.onPlayStateChanged(state);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mMediaPlayer) {
            return;
        }
        // A start time of 0 or less plays from the beginning; 15000 seeks 15 seconds in before
        // starting.
        if (mStartTime > 0) {
            mp.seekTo(mStartTime);
        }
        mp.start();
        changeState(PlayState.PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mMediaPlayer) {
            return;
        }
        releasePlayer();
        changeState(PlayState.READY);
        mListener.onPlaybackComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mMediaPlayer) {
            fail("what=" + what + ",extra=" + extra);
        }
        // Returning true marks the error handled, so MediaPlayer does not follow it with
        // onCompletion and the listener hears only the error.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp == mMediaPlayer && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mListener.onBuffering();
        }
        // Only the start of buffering is reported; returning false leaves every info event
        // unhandled here.
        return false;
    }
}
