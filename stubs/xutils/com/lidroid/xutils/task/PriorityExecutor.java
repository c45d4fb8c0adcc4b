/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * A thread pool that runs its waiting tasks by priority, then in the order they came.
 */
package com.lidroid.xutils.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityExecutor {

    /** The pool. */
    public final ThreadPoolExecutor mThreadPoolExecutor;
    private final AtomicLong mSequence = new AtomicLong();

    public PriorityExecutor(int poolSize, final String name) {
        mThreadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 1, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                    private int mCount;

                    @Override
                    public synchronized Thread newThread(Runnable r) {
                        Thread t = new Thread(r, name + " #" + (++mCount));
                        t.setDaemon(true);
                        return t;
                    }
                });
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public void execute(Priority priority, Runnable runnable) {
        mThreadPoolExecutor.execute(new PriorityRunnable(priority, mSequence.getAndIncrement(), runnable));
    }

    private static final class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
        final Priority mPriority;
        final long mSequence;
        final Runnable mRunnable;

        PriorityRunnable(Priority priority, long sequence, Runnable runnable) {
            mPriority = priority == null ? Priority.DEFAULT : priority;
            mSequence = sequence;
            mRunnable = runnable;
        }

        @Override
        public void run() {
            mRunnable.run();
        }

        @Override
        public int compareTo(PriorityRunnable other) {
            int c = mPriority.compareTo(other.mPriority);
            return c != 0 ? c : Long.compare(mSequence, other.mSequence);
        }
    }
}
