/*
 * Three helpers are checked against Robolectric shadows. LengthLimitFilter runs as an EditText
 * input filter that shows a toast, NetworkChecker runs against a shadowed ConnectivityManager, and
 * TextLengthUtil gives a weighted character count. Toasts are read back through ShadowToast, which
 * records the latest toast shown in the test application.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputAndNetworkCheckTest {

    /**
     * Builds a string of n copies of s, used to fill inputs to an exact length.
     */
    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    /** The feedback box takes at most 300 characters; more typing is cut and the tip is shown. */
    @Test
    public void theFeedbackBoxKeepsItsLimitAndTellsTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        EditText edit = new EditText(app);
        LengthLimitFilter filter = new LengthLimitFilter(app);
        filter.setMessage("最多输入300字");
        filter.setMaxLength(300);
        // The message and limit are set before init(), in that order, before the filter is
        // attached to the box.
        filter.init();
        edit.setFilters(new InputFilter[] { filter });

        // 290 characters are under the limit of 300, so no toast is shown yet.
        edit.setText(repeat("意", 290));
        assertNull(ShadowToast.getLatestToast());
        // Appending 15 would make 305. The filter is expected to keep only 10 of them, stopping at
        // exactly 300, and to show its message.
        edit.append(repeat("见", 15));

        assertEquals(300, edit.getText().length());
        assertEquals("最多输入300字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadWithoutNetworkIsRefusedWithATip() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection. checkNetwork is expected to return false and
        // toast the app's network tip string.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkChecker.checkNetwork(app));
        assertEquals(app.getString(com.iflytek.ringdiyclient.phonerings.R.string.network_disable_please_check_it),
                ShadowToast.getTextOfLatestToast());

        // A connected Wi-Fi network info makes the same check pass.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkChecker.checkNetwork(app));
    }

    @Test
    public void doubleWidthCharactersCountTwiceInACommentsLength() {
        // comments are limited to 200 by this count: 100 Chinese characters fill the limit
        assertEquals(200, TextLengthUtil.getLength(repeat("好", 100), "[^\\x00-\\xff]"));
        // The pattern matches characters outside 0x00–0xff, and each of those counts as two while
        // each ASCII letter counts as one: 100 × 2 + 3 = 203.
        assertEquals(203, TextLengthUtil.getLength(repeat("好", 100) + "abc", "[^\\x00-\\xff]"));
    }
}
