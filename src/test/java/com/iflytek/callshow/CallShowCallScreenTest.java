package com.iflytek.callshow;

import static com.iflytek.callshow.CallShowTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.app.preview.CallShowLayoutManage;
import com.iflytek.callshow.app.preview.CallShowObserver;
import com.iflytek.callshow.db.CallShowDbHelper;
import com.iflytek.callshow.utils.SystemAlertWindowManager;

import in.srain.cube.request.JsonData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The call screen: the applied theme kept in the database (and the normal call screen restored),
 * the number-location file from the server, and a theme's window over the phone's call screen
 * while it rings, gone when the call ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CallShowCallScreenTest {

    static final String TEL_NO_VERSION = "/callshow/resource/getTelNoFileVersion/";
    static final String NUMBER = "13800138000";

    /** Test data: what a theme's own code is, a view with the methods the module calls. */
    public static class ThemeView extends RelativeLayout {
        String name;
        String location;

        public ThemeView(Context context) {
            super(context);
        }

        public void setName(String name, String phoneNo) {
            this.name = name;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }

    private CallShowTestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new CallShowTestServer()
                .answer(TEL_NO_VERSION, "{\"retCode\":\"0000\",\"data\":{\"version\":3,\"fileUrl\":\"telno/3.txt\"}}")
                .answer("/callshowres/telno/3.txt", "1380013\t北京\n1300000\t安徽 合肥\n").start();
        app = RuntimeEnvironment.getApplication();
        CallShowApplication.getInstance().initApplication(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static CallShowItem item(int id) {
        return new CallShowItem(JsonData.create("{\"id\":" + id + ",\"name\":\"主题" + id + "\",\"path\":\"theme/" + id
                + ".zip\",\"tag\":\"new\"}"));
    }

    @Test
    public void applyingReplacesTheThemeAndTheNormalScreenClearsIt() {
        ChooseCallShowDB db = ChooseCallShowDB.getInstance();
        assertTrue(db.getSetupCallShowList().isEmpty());
        db.addCallShowItem(item(101));
        db.addCallShowItem(item(102));
        assertEquals(1, db.getSetupCallShowList().size());
        CallShowItem applied = db.getSetupCallShowList().get(0);
        assertEquals(102, applied.getResourceId());
        assertEquals("主题102", applied.getName());
        assertEquals("new", applied.getTag());
        assertFalse(CallShowApplication.getInstance().reloadUseResource());

        db.clearDB();
        assertTrue(db.getSetupCallShowList().isEmpty());
        assertFalse(CallShowApplication.getInstance().reloadUseResource());
        assertNull(CallShowApplication.getInstance().getUseLoadClass());
    }

    @Test
    public void theNumberFileTellsWhereACallerIs() throws Exception {
        assertTrue(await(() -> "北京".equals(CallShowDbHelper.searchCallShow(NUMBER))));
        assertEquals("安徽 合肥", CallShowDbHelper.searchCallShow("+86 130-0000-1234"));
        assertEquals("", CallShowDbHelper.searchCallShow("110"));
        assertTrue(server.requests.get(0).endsWith("ver=-1"));

        assertTrue(await(() -> app.getSharedPreferences("CallShow", Context.MODE_PRIVATE)
                .getInt("TelNoFileVersion", -1) == 3));
        int requests = server.requests.size();
        CallShowApplication.getInstance().initApplication(app);
        assertTrue(await(() -> server.requests.size() == requests + 1));
        Thread.sleep(200);
        assertEquals(requests + 1, server.requests.size());
        assertTrue(server.requests.get(requests).endsWith("ver=3"));
    }

    @Test
    public void theThemeShowsWhileThePhoneRingsAndGoesWhenTheCallEnds() throws Exception {
        assertTrue(await(() -> "北京".equals(CallShowDbHelper.searchCallShow(NUMBER))));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);

        CallShowLayoutManage layout = new CallShowLayoutManage(ThemeView.class, true);
        ThemeView theme = (ThemeView) layout.getCallShowView();
        SystemAlertWindowManager.showTopWindow(app, theme);
        layout.setOnCallListener(new CallShowObserver());
        layout.setName(NUMBER, "");
        layout.startSearch(NUMBER);
        assertTrue(await(() -> "北京".equals(theme.location)));
        assertEquals(NUMBER, theme.name);
        // the Application keeps a 1x1 view of its own in the window manager
        assertTrue(windows.getViews().contains(theme));
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, theme.getLayoutParams().width);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(await(() -> !windows.getViews().contains(theme)));
    }
}
