/*
 * Checks that cached state outlives a restart, with a second init or a release call standing in
 * for one. Home columns saved in the background come back with the last save winning, and a
 * removed key stays removed even while its write is still queued. A user's main page is read back
 * by user id. drainWorker queues an empty task and waits for it, so the assertions after it see
 * every earlier write handed to the worker.
 */
package com.iflytek.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStateCacheTest {

    @Before
    public void setUp() {
        CacheForEverHelper.init(RuntimeEnvironment.getApplication());
        AudioInfoCache.init(RuntimeEnvironment.getApplication());
    }

    /** Waits until the cache worker has done everything handed to it so far. */
    private static void drainWorker() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // runAsync must accept the task, or the latch would never count down and the wait below
        // would fail after 5 seconds.
        assertTrue(CacheForEverHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        }));
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static QueryColResResult homeColumns(String bannerName) {
        QueryColResResult result = new QueryColResResult();
        result.mColres = new Colres();
        result.mColres.name = bannerName;
        return result;
    }

    @Test
    public void theHomeColumnsSavedInTheBackgroundAreShownAfterARestartAndTheLastSaveWins() throws Exception {
        // the home tab saves its columns without waiting for the disk, twice in a row
        CacheForEverHelper.put("key_home_colres", homeColumns("旧的"), -1, false);
        CacheForEverHelper.put("key_home_colres", homeColumns("新的"), -1, false);
        // The newer value is readable at once, before the worker has been drained.
        assertEquals("新的", CacheForEverHelper.getColRes().mColres.name);
        drainWorker();

        // Calling init again stands for a restart, so the name now has to come from what the
        // worker saved.
        CacheForEverHelper.init(RuntimeEnvironment.getApplication());
        assertEquals("新的", CacheForEverHelper.getColRes().mColres.name);

        // After remove and a fresh init, nothing is left under the key and getColRes gives null.
        CacheForEverHelper.remove("key_home_colres");
        CacheForEverHelper.init(RuntimeEnvironment.getApplication());
        assertNull(CacheForEverHelper.getColRes());
    }

    @Test
    public void aRemovedKeyIsNotBroughtBackByABackgroundWriteStillPending() throws Exception {
        CacheForEverHelper.put("key_more_suit", "套装", -1, false);
        // The remove comes while the put may still be queued; after draining and a restart, the
        // key must still be absent.
        CacheForEverHelper.remove("key_more_suit");
        drainWorker();

        CacheForEverHelper.init(RuntimeEnvironment.getApplication());
        assertNull(CacheForEverHelper.get("key_more_suit"));
    }

    @Test
    public void aUsersMainPageIsShownFromTheCacheAfterTheAppWasEnded() {
        QueryMainPageResult page = new QueryMainPageResult();
        page.mAccountInfo = new AccountInfo();
        page.mAccountInfo.mId = "42";
        page.mAccountInfo.mNickName = "小明";
        page.mDownloadCount = 7;
        AudioInfoCache.saveMainPage(page, "42");

        // After release, standing for the app ending, the page saved for "42" is loaded again;
        // "43" was never saved, so it gives null.
        AudioInfoCache.release();
        QueryMainPageResult cached = AudioInfoCache.loadMainPage("42");
        assertEquals("小明", cached.mAccountInfo.mNickName);
        assertEquals(7, cached.mDownloadCount);
        assertNull(AudioInfoCache.loadMainPage("43"));
    }
}
