package com.iflytek.callshow;

import static com.iflytek.callshow.CallShowTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.event.PhonePrivilegeEvent;
import com.iflytek.callshow.privilege.PhonePrivilegeActivity;
import com.iflytek.ringdiyclient.phonerings.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The permission guide after a theme is applied: the server's text for this phone comes as an
 * event, opens the guide, and "don't remind me" keeps it from being asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonePrivilegeGuideTest {

    static final String PHONE_DOC = "/callshow/resource/getPhoneSettingDoc/";
    static final String DOC = "请在系统设置中允许本应用显示悬浮窗";

    private CallShowTestServer server;
    private Application app;

    /** Does what the picker and the preview do with the event: open the guide from their screen. */
    public class GuideOpener {
        final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        int events;

        public void onEventMainThread(PhonePrivilegeEvent event) {
            events++;
            PhonePrivilegeActivity.startActivity(screen, event.settingDoc);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new CallShowTestServer()
                .answer(PHONE_DOC, "{\"retCode\":\"0000\",\"data\":{\"doc\":\"" + DOC + "\"}}").start();
        app = RuntimeEnvironment.getApplication();
        CallShowApplication.getInstance().initApplication(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PhonePrivilegeActivity openGuide(GuideOpener opener) throws Exception {
        AppTools.showPhoneDoc();
        assertTrue(await(() -> opener.events == 1));
        Intent started = shadowOf(opener.screen).getNextStartedActivity();
        assertEquals(PhonePrivilegeActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PhonePrivilegeActivity> controller = Robolectric.buildActivity(PhonePrivilegeActivity.class,
                started).setup();
        PhonePrivilegeActivity guide = controller.get();
        assertEquals(DOC, ((TextView) guide.findViewById(R.id.tipTextView)).getText().toString());
        return guide;
    }

    @Test
    public void dontRemindClosesTheGuideForGood() throws Exception {
        GuideOpener opener = new GuideOpener();
        CallShowApplication.getInstance().getEventBus().register(opener);
        try {
            PhonePrivilegeActivity guide = openGuide(opener);
            assertTrue(server.requests.get(server.requests.size() - 1).contains("model="));

            guide.findViewById(R.id.NoTipBtn).performClick();
            assertTrue(guide.isFinishing());
            assertTrue(AppTools.readNoTipState());

            int requests = server.requests.size();
            AppTools.showPhoneDoc();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(requests, server.requests.size());
            assertEquals(1, opener.events);
        } finally {
            CallShowApplication.getInstance().getEventBus().unregister(opener);
        }
    }

    @Test
    public void closeOnlyClosesThisTime() throws Exception {
        GuideOpener opener = new GuideOpener();
        CallShowApplication.getInstance().getEventBus().register(opener);
        try {
            PhonePrivilegeActivity guide = openGuide(opener);
            guide.findViewById(R.id.closeBtn).performClick();
            assertTrue(guide.isFinishing());
            assertFalse(AppTools.readNoTipState());
        } finally {
            CallShowApplication.getInstance().getEventBus().unregister(opener);
        }
    }
}
