/*
 * Covers both preview screens against the local server. PreviewActivity gets a theme in its
 * intent, downloads the zip and copies its pictures, then finishes with a toast because no theme
 * class can be loaded on this host. The sample call is driven through ProxyActivity instead, with
 * its static callShowClass set by hand. The tear-down clears that class so it does not carry into
 * later tests.
 */
package com.iflytek.callshow;

import static com.iflytek.callshow.Looping.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.app.preview.PreviewActivity;
import com.iflytek.callshow.app.preview.ProxyActivity;
import com.iflytek.callshow.theme.CallShowView;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.http.StandInServer;
import com.iflytek.ringdiyclient.phonerings.R;

import in.srain.cube.request.JsonData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A theme's preview: the preview screen downloads and loads the theme (on this host its dex code
 * can't be loaded, so the preview ends there), and the screen that shows a loaded theme as a sample
 * call.
 */
@RunWith(RobolectricTestRunner.class)
public class CallShowPreviewTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        CallShowApplication.getInstance().initApplication(app);
    }

    @After
    public void tearDown() {
        ProxyActivity.callShowClass = null;
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /**
     * Builds a theme entry from JSON; for id 106 the path is theme/106.zip and the picture path is
     * thumb/106.png.
     */
    static CallShowItem item(int id) {
        return new CallShowItem(JsonData.create("{\"id\":" + id + ",\"name\":\"主题" + id + "\",\"path\":\"theme/" + id
                + ".zip\",\"surfacePath\":\"thumb/" + id + ".png\"}"));
    }

    @Test
    public void thePreviewDownloadsTheThemeAndEndsWhereTheHostCantLoadItsCode() throws Exception {
        CallShowItem item = item(106);
        Intent intent = new Intent(app, PreviewActivity.class);
        intent.putExtra(PreviewActivity.CALL_SHOW_ITEM_TAG, item);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

        // The preview finishes only after background work, so the main looper is pumped until the
        // screen finishes itself.
        assertTrue(await(preview::isFinishing));
        assertEquals("预览失败，主题无法加载", ShadowToast.getTextOfLatestToast());
        // A non-empty path shows the zip was stored, and the copied background picture shows the
        // unpacking ran before loading failed.
        assertFalse(CacheUtil.checkResourceIsExist(item).isEmpty());
        assertTrue(new File(CacheUtil.getResPicDirPath(app), "callshow_bg.png").isFile());
        // No screen is started after the failed load.
        assertEquals(null, shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void aLoadedThemeShowsASampleCallAndWhetherItIsApplied() throws Exception {
        // Storing theme 103 as applied beforehand is what makes the sample screen show it as in
        // use.
        ChooseCallShowDB.getInstance().addCallShowItem(item(103));
        ProxyActivity.callShowClass = CallShowView.class;
        Activity loader = Robolectric.buildActivity(Activity.class).setup().get();
        // ProxyActivity.startActivity starts its screen from the loader; Robolectric only records
        // that intent, which then builds the sample screen.
        ProxyActivity.startActivity(loader, item(103));
        ProxyActivity sample = Robolectric.buildActivity(ProxyActivity.class, shadowOf(loader).getNextStartedActivity())
                .setup().get();

        // The theme's view is the first child of the content frame.
        View theme = ((ViewGroup) sample.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(CallShowServiceTest.shows(theme, "好友来电"));
        assertTrue(CallShowServiceTest.shows(theme, "安徽 合肥"));
        TextView setup = (TextView) sample.findViewById(R.id.setupBtn);
        // Because 103 is already applied, the button shows the in-use label, stays disabled, and
        // the selected mark is visible.
        assertEquals("使用中", setup.getText().toString());
        assertFalse(setup.isEnabled());
        assertEquals(View.VISIBLE, sample.findViewById(R.id.selectedStateImage).getVisibility());

        sample.findViewById(R.id.returnBtn).performClick();
        assertTrue(sample.isFinishing());
    }
}
