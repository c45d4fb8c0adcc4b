package com.iflytek.callshow;

import static com.iflytek.callshow.Looping.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.db.CallShowDbHelper;
import com.iflytek.callshow.service.CallShowService;
import com.iflytek.callshow.theme.CallShowView;
import com.iflytek.http.StandInServer;

import in.srain.cube.request.JsonData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The call overlay: the service the module starts shows the applied theme over the phone's call
 * screen while it rings (with the caller's number and place), and takes it away when the call ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CallShowServiceTest {

    static final String NUMBER = "13800138000";

    private Application app;
    private TelephonyManager phone;
    private ShadowWindowManagerImpl windows;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        CallShowApplication.getInstance().initApplication(app);
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** The theme shown over the call screen, or null. */
    private CallShowView shownTheme() {
        for (View view : windows.getViews()) {
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof CallShowView) {
                return (CallShowView) ((ViewGroup) view).getChildAt(0);
            }
        }
        return null;
    }

    private void ring() {
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
    }

    private void hangUp() {
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    @Test
    public void theAppliedThemeShowsWhileThePhoneRingsAndGoesWhenTheCallEnds() throws Exception {
        assertTrue(await(() -> "北京".equals(CallShowDbHelper.searchCallShow(NUMBER))));
        ChooseCallShowDB.getInstance().addCallShowItem(new CallShowItem(JsonData.create(
                "{\"id\":102,\"name\":\"雨后来电\",\"path\":\"theme/102.zip\"}")));
        CallShowApplication.getInstance().updateSetupClass(CallShowView.class);
        // the module started its service (among the app's others)
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !CallShowService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        Robolectric.buildService(CallShowService.class, started).create().startCommand(0, 1);

        // the first call after the app is installed shows nothing
        ring();
        assertNull(shownTheme());
        hangUp();

        ring();
        CallShowView theme = shownTheme();
        assertTrue(theme.comingIn);
        assertTrue(await(() -> "北京".equals(theme.location)));
        assertEquals(NUMBER, theme.name);
        assertEquals(NUMBER, theme.phoneNo);

        hangUp();
        assertTrue(await(() -> shownTheme() == null));
    }

    @Test
    public void theCloseKeyTakesTheThemeAway() throws Exception {
        CallShowApplication.getInstance().updateSetupClass(CallShowView.class);
        Robolectric.buildService(CallShowService.class).create();
        ring();
        hangUp();
        ring();
        ViewGroup window = (ViewGroup) shownTheme().getParent();

        // the close key pinned over the theme's top right
        window.getChildAt(1).performClick();
        assertNull(shownTheme());
    }
}
