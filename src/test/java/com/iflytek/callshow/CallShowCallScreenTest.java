/*
 * Runs the call-show application against StandInServer, which is started before each test and
 * stopped once after the class. Both tests call initApplication in setUp; the second calls it
 * again to repeat the version check. Looping.await waits on conditions met in the background,
 * while the second test also idles the main looper itself between sleeps.
 */
package com.iflytek.callshow;

import static com.iflytek.callshow.Looping.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.db.CallShowDbHelper;
import com.iflytek.callshow.request.UpdateTelNoFileRequest;
import com.iflytek.http.StandInServer;

import in.srain.cube.request.JsonData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

/**
 * The rules the call screen rests on: one applied theme kept in the database (the normal call
 * screen restored by clearing it), and the number-location file loaded from the server only when
 * the server's version is newer.
 */
@RunWith(RobolectricTestRunner.class)
public class CallShowCallScreenTest {

    static final String NUMBER = "13800138000";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Starting the application with the server up begins the number-file check that the second
        // test waits on.
        CallShowApplication.getInstance().initApplication(app);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /**
     * Builds a theme item from JSON: id, name "主题" plus the id, path theme/<id>.zip and tag "new".
     */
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
        // Two adds leave a single applied row, the later one, 102, with its name and tag kept.
        assertEquals(1, db.getSetupCallShowList().size());
        CallShowItem applied = db.getSetupCallShowList().get(0);
        assertEquals(102, applied.getResourceId());
        assertEquals("主题102", applied.getName());
        assertEquals("new", applied.getTag());
        // reloadUseResource reports false here and again after clearing, when getUseLoadClass is
        // also null.
        assertFalse(CallShowApplication.getInstance().reloadUseResource());

        db.clearDB();
        assertTrue(db.getSetupCallShowList().isEmpty());
        assertFalse(CallShowApplication.getInstance().reloadUseResource());
        assertNull(CallShowApplication.getInstance().getUseLoadClass());
    }

    @Test
    public void theNumberFileLoadsOnlyWhenTheServersIsNewer() throws Exception {
        // Once the server's file is in, the test number maps to 北京, a number written with +86 and
        // dashes resolves too, and a short number gives an empty string; the saved version becomes
        // 3.
        assertTrue(await(() -> "北京".equals(CallShowDbHelper.searchCallShow(NUMBER))));
        assertEquals("安徽 合肥", CallShowDbHelper.searchCallShow("+86 139-0551-1234"));
        assertEquals("", CallShowDbHelper.searchCallShow("110"));
        assertTrue(await(() -> app.getSharedPreferences("CallShow", Context.MODE_PRIVATE)
                .getInt("TelNoFileVersion", -1) == 3));

        // A local import maps the prefix 1380013 to 本地; the check that follows finds the saved
        // version 3 not older than the server's, so the local entry stays.
        CallShowDbHelper.importTelNoFile(new ByteArrayInputStream("1380013\t本地\n".getBytes("UTF-8")));
        CallShowApplication.getInstance().initApplication(app);
        // Sleeping, idling the main looper, then sleeping again gives any background load time to
        // finish before the check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertEquals("本地", CallShowDbHelper.searchCallShow(NUMBER));

        // the picker forgets the version each time it opens, so the file loads again
        UpdateTelNoFileRequest.saveLocalVersionNo(-1);
        // With the saved version at -1, the server's file counts as newer and puts 北京 back in
        // place of 本地.
        CallShowApplication.getInstance().initApplication(app);
        assertTrue(await(() -> "北京".equals(CallShowDbHelper.searchCallShow(NUMBER))));
    }
}
