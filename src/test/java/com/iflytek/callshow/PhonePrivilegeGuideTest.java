/*
 * Applies themes through ProxyActivity and follows the permission guide it may open.
 * applyInPreview sets the static theme class, lets ProxyActivity.startActivity record its intent
 * on a blank activity, builds the preview from that intent, presses the apply button and waits up
 * to 3 s for a started activity. Each test applies twice, 104 then 105, so the second apply shows
 * what the guide's button left stored. The tear-down resets the static class.
 */
package com.iflytek.callshow;

import static com.iflytek.callshow.Looping.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.app.preview.ProxyActivity;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.privilege.PhonePrivilegeActivity;
import com.iflytek.callshow.theme.CallShowView;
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

/**
 * A theme applied from its preview, then the permission guide the server gives for this phone,
 * with "close" (asked again next time) and "don't remind" (never asked again).
 */
@RunWith(RobolectricTestRunner.class)
public class PhonePrivilegeGuideTest {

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
     * Applies theme id in its preview (with the theme's class as the preview loaded it) and returns
     * the permission guide it opens, or null when it opens none.
     */
    private PhonePrivilegeActivity applyInPreview(int id) throws Exception {
        // The entry carries only an id, a name and a path.
        CallShowItem item = new CallShowItem(JsonData.create("{\"id\":" + id + ",\"name\":\"主题" + id
                + "\",\"path\":\"theme/" + id + ".zip\"}"));
        ProxyActivity.callShowClass = CallShowView.class;
        // the preview screen starts it once it has loaded the theme's class
        Activity loader = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivity.startActivity(loader, item);
        Intent intent = shadowOf(loader).getNextStartedActivity();
        ProxyActivity preview = Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
        preview.findViewById(R.id.setupBtn).performClick();
        // The applied list's first entry must be the theme just applied, which is 105 after 104 in
        // the second call.
        assertEquals(id, ChooseCallShowDB.getInstance().getSetupCallShowList().get(0).getResourceId());

        // A guide not started within 3 s counts as none, which is how the stored don't-remind
        // choice shows up.
        if (!await(() -> shadowOf(preview).peekNextStartedActivity() != null, 3000)) {
            return null;
        }
        Intent guideIntent = shadowOf(preview).getNextStartedActivity();
        assertEquals(PhonePrivilegeActivity.class.getName(), guideIntent.getComponent().getClassName());
        PhonePrivilegeActivity guide = Robolectric.buildActivity(PhonePrivilegeActivity.class, guideIntent).setup().get();
        assertEquals("请在系统设置的应用权限中允许本应用显示悬浮窗，来电秀才能显示在来电画面上",
                ((TextView) guide.findViewById(R.id.tipTextView)).getText().toString());
        return guide;
    }

    @Test
    public void dontRemindClosesTheGuideForGood() throws Exception {
        PhonePrivilegeActivity guide = applyInPreview(104);
        // The don't-remind button closes the guide and stores that choice.
        guide.findViewById(R.id.NoTipBtn).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(AppTools.readNoTipState());

        // With the choice stored, applying another theme opens no guide.
        assertNull(applyInPreview(105));
    }

    @Test
    public void closeOnlyClosesThisTime() throws Exception {
        PhonePrivilegeActivity guide = applyInPreview(104);
        // Close only finishes the screen and stores nothing, so the guide comes back on the next
        // apply.
        guide.findViewById(R.id.closeBtn).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(AppTools.readNoTipState());

        assertNotNull(applyInPreview(105));
    }
}
