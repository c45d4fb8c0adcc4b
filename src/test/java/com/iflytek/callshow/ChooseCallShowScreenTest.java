/*
 * Opens ChooseCallShowActivity against the local server and reads the grid two ways: through its
 * adapter for data, and through its on-screen cells for layout. Tests therefore wait for data and
 * for drawing separately. Paging is driven by real touch drags until the count reaches the next
 * total. The first page holds 10 entries (id -1, then 101 to 109), the next page adds 9 and the
 * last adds 2, for 21. Tests that apply a theme wait on the button's text, because download and
 * apply finish later.
 */
package com.iflytek.callshow;

import static com.iflytek.callshow.Looping.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowActivity;
import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.base.BaseData;
import com.iflytek.callshow.privilege.PhonePrivilegeActivity;
import com.iflytek.callshow.theme.CallShowView;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.http.StandInServer;
import com.iflytek.ringdiyclient.phonerings.R;

import in.srain.cube.request.JsonData;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme picker: the tags, then the themes in a three-column grid a page at a time (the phone's
 * normal call screen first), pulled to refresh and loaded further at the end; without the server
 * it shows what it can and a pull tries again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCallShowScreenTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The tags live in a static field, so each test clears them to see them load again, or
        // fail to load without the server.
        BaseData.callShowTags = null;
        CallShowApplication.getInstance().initApplication(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    static GridView grid(Activity screen) {
        // The pull-to-refresh view's id belongs to the grid itself.
        return (GridView) screen.findViewById(R.id.commonPullRefreshView);
    }

    /** The themes the grid shows (its adapter without the header and footer). */
    static ListAdapter themes(Activity screen) {
        GridView grid = grid(screen);
        if (grid == null || grid.getAdapter() == null) {
            return null;
        }
        ListAdapter adapter = grid.getAdapter();
        // With a header or footer added, the grid's adapter wraps the theme adapter, so the
        // wrapped one is taken to count only themes.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static int count(Activity screen) {
        ListAdapter themes = themes(screen);
        // Returns -1 when there is no grid or adapter yet, which keeps that case apart from a
        // loaded but empty list (0).
        return themes == null ? -1 : themes.getCount();
    }

    /** The theme names in the grid's cells on screen. */
    static List<String> shownNames(Activity screen) {
        List<String> names = new ArrayList<String>();
        GridView grid = grid(screen);
        // Only laid-out children are seen, so a theme off screen is not listed; children without a
        // name view, such as the header or footer, are skipped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View name = grid.getChildAt(i).findViewById(R.id.callShowName);
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }

    /** The user drags the grid up, slowly (no fling), so it stops where the finger lifts. */
    static void dragUp(Activity screen) {
        GridView grid = grid(screen);
        long t = SystemClock.uptimeMillis();
        float x = grid.getWidth() / 2f;
        // The drag runs from 10 pixels above the bottom to 10 pixels from the top, in ten steps
        // 100 ms apart. For a 500-pixel grid it starts at 490 and moves 48 pixels a step, slowly
        // enough that the list does not fling on.
        float from = grid.getHeight() - 10;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x,
                    from - (from - 10) * i / 10, 0));
        }
        // Lifting the finger at y 10 after 1100 ms ends the drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** Drags up until the grid holds count themes (the end reached loads the next page). */
    static boolean scrollUntil(Activity screen, int count) throws InterruptedException {
        // Makes at most 20 drags, each followed by up to 300 ms of looper running, so it gives up
        // instead of hanging.
        for (int i = 0; i < 20; i++) {
            dragUp(screen);
            if (await(() -> count(screen) == count, 300)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tagsThenPagesOfThreeColumnsWithLoadMoreAndRefresh() throws Exception {
        Activity screen = Robolectric.buildActivity(ChooseCallShowActivity.class).setup().get();

        // The tags load first, on their own.
        assertTrue(await(() -> BaseData.callShowTags != null));
        assertEquals(3, BaseData.callShowTags.size());
        assertEquals("热门", BaseData.callShowTags.get(0).name);
        assertTrue(await(() -> count(screen) == 10));
        assertEquals(3, grid(screen).getNumColumns());
        // Position 0 holds the entry with id -1, and the server's themes start at position 1 with
        // 101.
        assertEquals(-1, ((CallShowItem) themes(screen).getItem(0)).getResourceId());
        assertEquals(101, ((CallShowItem) themes(screen).getItem(1)).getResourceId());
        assertTrue(await(() -> shownNames(screen).contains("默认来电")));
        assertTrue(shownNames(screen).contains(((CallShowItem) themes(screen).getItem(1)).getName()));

        // scrolling to the end loads the next page, until the last
        assertTrue(scrollUntil(screen, 19));
        // The second page brought 9 more (19 in all); this waits for the third page, which adds 2
        // for 21, with position 20 holding id 120.
        assertTrue(scrollUntil(screen, 21));
        assertEquals(120, ((CallShowItem) themes(screen).getItem(20)).getResourceId());

        // a pull refreshes: the first page again
        ((PtrFrameLayout) screen.findViewById(R.id.commonPullRefreshHeader)).autoRefresh();
        // A refresh replaces the loaded pages with the first page, so the count falls back from 21
        // to 10.
        assertTrue(await(() -> count(screen) == 10));
    }

    /** The grid cell that shows the theme at data position i. */
    static View cell(Activity screen, int i) throws InterruptedException {
        // Position 0 shows a fixed label and other positions show their item's name; the cell is
        // found by that text, so it must be on screen.
        String name = i == 0 ? "默认来电" : ((CallShowItem) themes(screen).getItem(i)).getName();
        assertTrue(await(() -> shownNames(screen).contains(name)));
        GridView grid = grid(screen);
        for (int c = 0; c < grid.getChildCount(); c++) {
            View n = grid.getChildAt(c).findViewById(R.id.callShowName);
            if (n != null && name.equals(((TextView) n).getText().toString())) {
                return grid.getChildAt(c);
            }
        }
        // Fails the test with the sought name when no cell on screen shows it.
        throw new AssertionError(name);
    }

    static Activity openWithThemes() throws InterruptedException {
        Activity screen = Robolectric.buildActivity(ChooseCallShowActivity.class).setup().get();
        // Waits for the first page, so callers can use positions 0 to 9.
        assertTrue(await(() -> count(screen) == 10));
        return screen;
    }

    @Test
    public void aThemeDownloadsWithProgressIsAppliedAndTheGuideOpens() throws Exception {
        Activity screen = openWithThemes();
        View theme = cell(screen, 1);
        TextView setup = (TextView) theme.findViewById(R.id.setupButton);
        ProgressBar progress = (ProgressBar) theme.findViewById(R.id.progressBar);
        assertEquals("应用", setup.getText().toString());

        setup.performClick();
        // Right after the click the download has started: the bar shows and the button cannot be
        // pressed again.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(setup.isEnabled());
        assertTrue(await(() -> "已应用".equals(setup.getText().toString())));
        // When the apply is done the bar is full and hidden, and the applied button stays
        // disabled.
        assertEquals(100, progress.getProgress());
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertFalse(setup.isEnabled());
        List<CallShowItem> applied = ChooseCallShowDB.getInstance().getSetupCallShowList();
        // The applied theme is stored, and its class becomes the one the app uses.
        assertEquals(101, applied.get(0).getResourceId());
        assertEquals(CallShowView.class, CallShowApplication.getInstance().getUseLoadClass());
        assertFalse(CacheUtil.checkResourceIsExist(applied.get(0)).isEmpty());

        // then the permission guide for this phone
        assertTrue(await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        // Applying a theme then opens the permission guide.
        assertEquals(PhonePrivilegeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedScreensCellsHearNoMoreChanges() throws Exception {
        ActivityController<ChooseCallShowActivity> controller = Robolectric.buildActivity(ChooseCallShowActivity.class).setup();
        Activity screen = controller.get();
        assertTrue(await(() -> count(screen) == 10));
        // Each cell's tag is its holder, which is registered on the app's event bus while the
        // screen lives.
        Object holder = cell(screen, 1).getTag();
        assertTrue(CallShowApplication.getInstance().getEventBus().isRegistered(holder));

        controller.pause().stop().destroy();
        // Destroying the screen must unregister the holder, or events would still reach the views
        // of a closed screen.
        assertFalse(CallShowApplication.getInstance().getEventBus().isRegistered(holder));
    }

    @Test
    public void theNormalCallScreenIsRestored() throws Exception {
        // Theme 103 is stored as applied with its class set, which puts it at position 3 (after
        // -1, 101 and 102) with the applied label.
        ChooseCallShowDB.getInstance().addCallShowItem(new CallShowItem(JsonData.create(
                "{\"id\":103,\"name\":\"夏夜来电\",\"path\":\"theme/103.zip\"}")));
        CallShowApplication.getInstance().updateSetupClass(CallShowView.class);
        Activity screen = openWithThemes();
        View normal = cell(screen, 0);
        TextView setup = (TextView) normal.findViewById(R.id.setupButton);
        assertEquals("应用", setup.getText().toString());
        assertEquals("已应用", ((TextView) cell(screen, 3).findViewById(R.id.setupButton)).getText().toString());

        setup.performClick();
        assertEquals("已应用", setup.getText().toString());
        // Choosing the normal screen clears both the applied list and the class, and its own
        // button then shows the applied label.
        assertTrue(ChooseCallShowDB.getInstance().getSetupCallShowList().isEmpty());
        assertNull(CallShowApplication.getInstance().getUseLoadClass());
    }

    @Test
    public void withoutTheServerTheScreenSaysSoAndAPullTriesAgain() throws Exception {
        StandInServer.stop();
        Activity screen = Robolectric.buildActivity(ChooseCallShowActivity.class).setup().get();

        // A toast reports the failed tag request.
        assertTrue(await(() -> "获取来电秀分类失败".equals(ShadowToast.getTextOfLatestToast())));
        // Here the adapter exists but is empty, so the count is 0, not -1.
        assertTrue(await(() -> count(screen) == 0));
        PtrFrameLayout header = (PtrFrameLayout) screen.findViewById(R.id.commonPullRefreshHeader);
        // The pull must have stopped spinning, and the tags stay unset.
        assertTrue(await(() -> !header.isRefreshing()));
        assertNull(BaseData.callShowTags);

        StandInServer.start();
        header.autoRefresh();
        // With the server back, the pull loads the first page of 10.
        assertTrue(await(() -> count(screen) == 10));
    }
}
