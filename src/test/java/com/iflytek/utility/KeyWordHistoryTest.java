/*
 * Search keyword history is checked through the KeyWordHistory instance and its CacheForEverHelper
 * store. setUp initialises the cache and clears the history, so each test starts empty.
 * restartAndLoad acts like a restart: it drops the in-memory list and waits for the saved list to
 * load again. Keywords are read in list order from getKeywordHistoryListV2, newest first.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyWordHistoryTest {

    /**
     * The instance returned by getInstance. setUp clears it because it keeps its contents between
     * tests.
     */
    private KeyWordHistory history;

    @Before
    public void setUp() {
        // The cache is initialised before the history is fetched and cleared, in that order for
        // every test.
        CacheForEverHelper.init(RuntimeEnvironment.getApplication());
        history = KeyWordHistory.getInstance();
        history.clearAll();
    }

    /**
     * Pulls the keyword text out of each SearchKey so that orders compare as strings.
     */
    private List<String> keywords() {
        List<String> words = new ArrayList<String>();
        for (Object key : history.getKeywordHistoryListV2()) {
            words.add(((SearchKey) key).keyword);
        }
        return words;
    }

    /** As after a restart: the memory copy is gone and the saved list is loaded again. */
    private void restartAndLoad() throws InterruptedException {
        // Re-initialising the cache and replacing mKeyWordList with an empty list leaves only the
        // saved copy to restore from.
        CacheForEverHelper.init(RuntimeEnvironment.getApplication());
        history.mKeyWordList = new ArrayList();
        // postInit may finish on another thread, so the latch waits up to 5 seconds for the
        // listener call that reports the reloaded list.
        final CountDownLatch loaded = new CountDownLatch(1);
        KeyWordHandleListener listener = new KeyWordHandleListener() {
            @Override
            public void onKeyWordListChanged(List list) {
                loaded.countDown();
            }
        };
        // The listener is added before postInit, so the change notice can't be missed. It is
        // removed afterwards, so it doesn't fire in later loads.
        history.addKeywordHandleListener(listener);
        history.postInit();
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        history.removeKeywordHandleListener(listener);
    }

    @Test
    public void searchesAreKeptNewestFirstWithoutRepeatsAndSurviveARestart() throws Exception {
        history.addKeyWord(new SearchKey("晴天"));
        history.addKeyWord(new SearchKey("稻香"));
        history.addKeyWord(new SearchKey("七里香"));
        history.addKeyWord(new SearchKey("晴天"));

        // Adding "晴天" again moves it to the front rather than storing a second copy, so four adds
        // leave three entries.
        assertEquals(java.util.Arrays.asList("晴天", "七里香", "稻香"), keywords());

        restartAndLoad();
        assertEquals(java.util.Arrays.asList("晴天", "七里香", "稻香"), keywords());
    }

    @Test
    public void theOldestSearchGoesWhenThirtyAreKept() {
        // The loop adds k0 through k30, which is MAX_HISTORY_SIZE + 1 keys. The assertions below
        // take that limit to be 30.
        for (int i = 0; i <= KeyWordHistory.MAX_HISTORY_SIZE; i++) {
            history.addKeyWord(new SearchKey("k" + i));
        }
        List<String> words = keywords();
        assertEquals(30, words.size());
        assertEquals("k30", words.get(0));
        // k0, the oldest, is dropped. k30, the newest, is first and k1 is last.
        assertEquals("k1", words.get(29));
    }

    @Test
    public void aSearchIsRemovedByAnEqualKeyAndStaysRemoved() throws Exception {
        history.addKeyWord(new SearchKey("晴天"));
        history.addKeyWord(new SearchKey("稻香"));

        // A new SearchKey with the same text removes the stored one, so removal goes by equal
        // keyword rather than by the same object.
        history.removeKey(new SearchKey("晴天"));
        assertEquals(java.util.Arrays.asList("稻香"), keywords());

        restartAndLoad();
        assertEquals(java.util.Arrays.asList("稻香"), keywords());
    }

    @Test
    public void clearingForgetsTheSavedHistory() throws Exception {
        history.addKeyWord(new SearchKey("晴天"));
        history.clearAll();

        restartAndLoad();
        // clearAll wipes the saved copy as well as the memory one, so nothing comes back after
        // reloading.
        assertTrue(keywords().isEmpty());
    }
}
