/*
 * Checks that the picker's data model keeps the first page it fetched and serves it again when
 * offline. The three models share one listener, and its refresh counter is the only sign of
 * progress, so each awaited count (1, 2, 3) marks one more finished refresh and the steps must run
 * in this order. The first offline model finds nothing stored, the online model stores the first
 * page, and the last offline model reads that page back.
 */
package com.iflytek.callshow;

import static com.iflytek.callshow.Looping.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.callshow.app.chooseCallShow.items.CallShowDataModel;
import com.iflytek.http.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The theme picker's data: the first page is kept and shows again when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class CallShowPickerDataTest {

    /**
     * Counts finished refreshes across every model built with this listener, starting at 0 for
     * each test instance.
     */
    private int refreshes;

    private final CallShowDataModel.UpdateListener listener = new CallShowDataModel.UpdateListener() {
        @Override
        public void onStartRefresh() {
        }

        @Override
        public void onFinishRefresh(boolean hasData) {
            refreshes++;
        }

        @Override
        public void onFinishLoadMore(boolean isOutDate) {
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        CallShowApplication.getInstance().initApplication(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void withoutTheServerTheLastFirstPageShows() throws Exception {
        StandInServer.stop();
        CallShowDataModel offline = new CallShowDataModel(9, 1, listener);
        offline.refresh();
        assertTrue(await(() -> refreshes == 1));
        // Nothing has been stored yet, so the offline refresh yields an empty list rather than an
        // error.
        assertEquals(0, offline.getListPageInfo().getListLength());

        StandInServer.start();
        new CallShowDataModel(9, 1, listener).refresh();
        assertTrue(await(() -> refreshes == 2));

        StandInServer.stop();
        CallShowDataModel cached = new CallShowDataModel(9, 1, listener);
        cached.refresh();
        assertTrue(await(() -> refreshes == 3));
        // The stored page holds 10 entries: id -1 at position 0, then ids 101 to 109, so position
        // 9 holds 109.
        assertEquals(10, cached.getListPageInfo().getListLength());
        assertEquals(-1, cached.getListPageInfo().getItem(0).getResourceId());
        assertEquals(109, cached.getListPageInfo().getItem(9).getResourceId());
    }
}
