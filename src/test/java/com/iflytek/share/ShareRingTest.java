package com.iflytek.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.share.kaixin.Kaixin;
import com.iflytek.share.kaixin.KaixinAuthError;
import com.iflytek.share.kaixin.KaixinAuthListener;
import com.iflytek.share.renren.Renren;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing a ring through the queued share tasks: each network in turn, one task at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRingTest {

    private static final String RING_TEXT = "我正在听铃声《春天里》，快来听听 http://127.0.0.1:8080/ring/1001";
    /**
     * Only its length reaches the assertions, as the byte count each upload reports.
     */
    private static final byte[] COVER = new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13 };

    private Activity mActivity;
    private ShareQueueTaskPool mPool;
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each test sets this to its task count before queuing, since every task's end counts it down
     * once.
     */
    private CountDownLatch mDone;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareConstants.initRenrenConfig("renren-api-key", "renren-secret", "renren-app-id");
        ShareConstants.initKaixinConfig("kaixin-api-key", "kaixin-secret", "http://127.0.0.1/kaixin/callback");
        Renren.ASKED.clear();
        Kaixin.ASKED.clear();
        mPool = new ShareQueueTaskPool();
        // As a daemon, the pool thread cannot keep the JVM alive if a test leaves it running.
        mPool.setDaemon(true);
        mPool.start();
    }

    @After
    public void tearDown() {
        // Stops the worker and then drops anything still queued, so leftovers from a failed test
        // do not run later.
        mPool.stopPool();
        mPool.cancelAllTasks();
    }

    private ShareTask.ShareContentListener recorder() {
        return new ShareTask.ShareContentListener() {
            @Override
            public void onShareContentStart(String shareId) {
                mEvents.add("start " + shareId);
            }

            @Override
            public void onShareContentSuccess(String shareId) {
                mEvents.add("success " + shareId);
                mDone.countDown();
            }

            @Override
            public void onShareContentFailed(String shareId) {
                mEvents.add("failed " + shareId);
                mDone.countDown();
            }

            @Override
            public void onShareAccessTokenExpired(String shareId) {
                mEvents.add("expired " + shareId);
                mDone.countDown();
            }
        };
    }

    /**
     * Each call wraps the cover in a new stream, because a stream is used up once read and several
     * tasks upload it.
     */
    private ShareTask task(ShareTask task, boolean withCover) {
        task.setShareContent(RING_TEXT);
        if (withCover) {
            task.setPhotoInputStream(new ByteArrayInputStream(COVER));
        }
        task.setShareContentListener(recorder());
        return task;
    }

    /**
     * Both sign-ins must finish before this returns, which the closing assertion checks. Kaixin
     * comes from getInstance, so its keys are set on that instance before authorize.
     */
    private void signIn() {
        final List<String> authorized = new ArrayList<String>();
        AuthorizeRenrenInvoker renren = new AuthorizeRenrenInvoker(mActivity);
        renren.setAuthorizeResultListener(new AuthorizeResultListener() {
            @Override
            public void onAuthorizeComplete(String shareId) {
                authorized.add(shareId);
            }

            @Override
            public void onAuthorizeError(String shareId) {
            }
        });
        renren.authorizeRenren();
        Kaixin kaixin = Kaixin.getInstance();
        kaixin.initAppConfig(ShareConstants.KAIXIN_API_KEY, ShareConstants.KAIXIN_SECRET_KEY,
                ShareConstants.KAIXIN_AUTHORIZE_CALLBACK_URL);
        kaixin.authorize(mActivity, new String[] { "basic", "create_records" }, new KaixinAuthListener() {
            @Override
            public void onAuthComplete(Bundle values) {
                authorized.add("kaixin");
            }

            @Override
            public void onAuthError(KaixinAuthError error) {
            }

            @Override
            public void onAuthCancel(Bundle values) {
            }

            @Override
            public void onAuthCancelLogin() {
            }
        });
        assertEquals(Arrays.asList("renren", "kaixin"), authorized);
    }

    @Test
    public void aRingIsSharedToEachNetworkOneTaskAtATime() throws Exception {
        signIn();
        // Three tasks give three countdowns, since start events do not count.
        mDone = new CountDownLatch(3);
        mPool.addTask(task(new ShareToRenrenTask(mActivity), false));
        mPool.addTask(task(new ShareToRenrenTask(mActivity), true));
        mPool.addTask(task(new ShareToKaixinTask(mActivity), true));
        // Waits up to ten seconds of real time for the pool thread to finish all three tasks.
        assertTrue(mDone.await(10, TimeUnit.SECONDS));

        // each task ends before the next one starts, in the order they were queued
        assertEquals(Arrays.asList("start renren", "success renren", "start renren", "success renren",
                "start kaixin", "success kaixin"), mEvents);
        assertTrue(Renren.ASKED.contains("status.set status=" + RING_TEXT));
        // Here bytes=12, which is COVER.length: the size of the stream handed to the task.
        assertTrue(Renren.ASKED.contains("photos.upload caption=" + RING_TEXT + " file=renren.png bytes=" + COVER.length));
        assertTrue(Kaixin.ASKED.contains("POST /records/add.json content=" + RING_TEXT + " filename_bytes=" + COVER.length));
        // the photo written for the Renren upload is removed once the upload has answered
        assertFalse(new File(mActivity.getCacheDir(), "renren.png").exists());
    }

    @Test
    public void withoutSignInEachNetworkReportsAnExpiredToken() throws Exception {
        // No signIn: Robolectric gives each test a fresh application, so the other test's stored
        // authorization does not carry over.
        mDone = new CountDownLatch(3);
        mPool.addTask(task(new ShareToRenrenTask(mActivity), false));
        mPool.addTask(task(new ShareToRenrenTask(mActivity), true));
        mPool.addTask(task(new ShareToKaixinTask(mActivity), false));
        assertTrue(mDone.await(10, TimeUnit.SECONDS));

        assertEquals(Arrays.asList("start renren", "expired renren", "start renren", "expired renren",
                "start kaixin", "expired kaixin"), mEvents);
        // Kaixin is not asked at all without a stored authorization
        assertTrue(Kaixin.ASKED.isEmpty());
        // The cover's file is also absent here, where every task ends with an expired token.
        assertFalse(new File(mActivity.getCacheDir(), "renren.png").exists());
    }
}
