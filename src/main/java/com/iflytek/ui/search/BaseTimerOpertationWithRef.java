package com.iflytek.ui.search;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A repeating timer that holds its owner weakly: every period ms (after delay ms) it runs run(owner)
 * on the timer's thread, until cancel(), the duration (ms, 0 for no end) has passed, or the owner
 * is gone.
 */
abstract class BaseTimerOpertationWithRef<T> {

    private final WeakReference<T> mOwner;
    private Timer mTimer;

    BaseTimerOpertationWithRef(T owner) {
        mOwner = new WeakReference<T>(owner);
    }

    public abstract void run(T owner);

    public void start(long period, long delay, final long duration) {
        cancel();
        final long end = duration > 0 ? System.currentTimeMillis() + delay + duration : 0;
        final Timer timer = new Timer("timer-operation", true);
        mTimer = timer;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                T owner = mOwner.get();
                if (owner == null || end > 0 && System.currentTimeMillis() > end) {
                    timer.cancel();
                    if (mTimer == timer) {
                        mTimer = null;
                    }
                    return;
                }
                BaseTimerOpertationWithRef.this.run(owner);
            }
        }, delay, period);
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
