/*
 * Drives the call overlay through a shadowed TelephonyManager and reads back what the service adds
 * to the window manager. The main test goes the whole way: it applies a theme in the picker, picks
 * the service intent out of the started services, runs it, then rings twice, because the first
 * call after install shows nothing. Ringing sets the ringing state with NUMBER and hanging up sets
 * it idle. The overlay is found among the window manager's added views, and native graphics mode
 * lets it be drawn into a real bitmap.
 */
package com.iflytek.callshow;

import static com.iflytek.callshow.Looping.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.callshow.db.CallShowDbHelper;
import com.iflytek.callshow.service.CallShowService;
import com.iflytek.callshow.theme.CallShowView;
import com.iflytek.http.StandInServer;
import com.iflytek.ui.StandInScreens;
import com.iflytek.ringdiyclient.phonerings.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The call overlay: the service the module starts shows the applied theme over the phone's call
 * screen while it rings (the theme's picture with the caller's number and place), and takes it
 * away when the call ends. The overlay's picture is saved to target/screens/callshow-overlay.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CallShowServiceTest {

    /**
     * Caller number for every ring; the place lookup for it is awaited before the overlay test.
     */
    static final String NUMBER = "13800138000";

    private Application app;
    private TelephonyManager phone;
    private ShadowWindowManagerImpl windows;

    @Before
    public void setUp() throws Exception {
        StandInScreens.setUpNativeGraphics();
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        CallShowApplication.getInstance().initApplication(app);
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Shadow of the window manager, whose list of added views is where the overlay window
        // appears.
        windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** The theme shown over the call screen, or null. */
    private CallShowView shownTheme() {
        // Only an added window that is a ViewGroup with a CallShowView as its first child counts,
        // and the first such window wins.
        for (View view : windows.getViews()) {
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof CallShowView) {
                return (CallShowView) ((ViewGroup) view).getChildAt(0);
            }
        }
        return null;
    }

    /** Whether a shown text view of the theme holds the text. */
    static boolean shows(View theme, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // A TextView matches when its text contains the searched text, ignoring case, so part of a
        // longer label also counts.
        theme.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private void ring() {
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
    }

    private void hangUp() {
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    @Test
    public void theThemeAppliedInThePickerShowsWhileThePhoneRingsAndGoesWhenTheCallEnds() throws Exception {
        // The overlay shows the place from this lookup, so the test waits until the lookup answers
        // before going on.
        assertTrue(await(() -> "北京".equals(CallShowDbHelper.searchCallShow(NUMBER))));
        // the grid's first theme (blue) applied in the picker
        Activity picker = ChooseCallShowScreenTest.openWithThemes();
        TextView setup = (TextView) ChooseCallShowScreenTest.cell(picker, 1).findViewById(R.id.setupButton);
        setup.performClick();
        assertTrue(await(() -> "已应用".equals(setup.getText().toString())));
        // the module started its service (among the app's others)
        Intent started = shadowOf(app).getNextStartedService();
        // The app starts other services too, so started intents are taken in order until one names
        // CallShowService; null means it was never started.
        while (started != null && !CallShowService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        // The service is built from the very intent the module sent, then given one start command.
        Robolectric.buildService(CallShowService.class, started).create().startCommand(0, 1);

        // the first call after the app is installed shows nothing
        ring();
        assertNull(shownTheme());
        hangUp();

        ring();
        CallShowView theme = shownTheme();
        assertTrue(await(() -> shows(theme, "北京")));
        assertTrue(shows(theme, NUMBER));
        View window = (View) theme.getParent();
        // The window is drawn at its laid-out size into a bitmap, which is saved for viewing and
        // also sampled.
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/callshow-overlay.png")) {
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Checks one pixel, 8 pixels from the left edge at half height, against an exact ARGB
        // value.
        assertEquals(0xff3366cc, shown.getPixel(8, shown.getHeight() / 2));

        hangUp();
        // Hanging up removes the window, which may take a few looper turns.
        assertTrue(await(() -> shownTheme() == null));
    }

    @Test
    public void stoppingTheServiceEndsIt() {
        CallShowService service = Robolectric.buildService(CallShowService.class).create().get();
        CallShowService.stopService(app);
        Intent stop = null;
        // Drains the recorded start intents and keeps the last one, sent by stopService just
        // before.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
            stop = started;
        }
        // Nothing routes that intent to the service here, so it is delivered by hand, and the
        // service must then stop itself.
        service.onStartCommand(stop, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theCloseKeyTakesTheThemeAway() throws Exception {
        // Sets the applied theme class directly, skipping the picker and the download.
        CallShowApplication.getInstance().updateSetupClass(CallShowView.class);
        Robolectric.buildService(CallShowService.class).create();
        // One ring and hang-up come first, because the first call after install shows no overlay.
        ring();
        hangUp();
        ring();
        ViewGroup window = (ViewGroup) shownTheme().getParent();

        // the close key pinned over the theme's top right
        window.getChildAt(1).performClick();
        // The click alone removes the overlay, without any hang-up.
        assertNull(shownTheme());
    }
}
