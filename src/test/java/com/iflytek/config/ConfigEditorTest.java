/*
 * Checks that values written through ConfigEditor persist across separate editors opened on the
 * same name. The tests use each editor as open(name), then reads or writes, then close(). Every
 * step builds a new editor and closes the previous one first, so each value read back comes from
 * the store and not from an editor's memory.
 */
package com.iflytek.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.ui.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigEditorTest {

    @Before
    public void setUp() {
        // AppContext is given the test application before any editor is opened.
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens a new editor on each call; the false default makes a missing key read as not shown.
     */
    private static boolean guideShown() {
        ConfigEditor editor = new ConfigEditor();
        editor.open("ring_config");
        boolean shown = editor.getBoolean("showbar_guide", Boolean.valueOf(false));
        editor.close();
        return shown;
    }

    /** The ring-show guide is shown once: its flag, written on close, is read by the next screen. */
    @Test
    public void aFlagWrittenOnCloseIsReadBackByTheNextEditor() {
        assertFalse(guideShown());

        ConfigEditor editor = new ConfigEditor();
        editor.open("ring_config");
        editor.putBoolean("showbar_guide", Boolean.valueOf(true));
        editor.close();

        assertTrue(guideShown());
    }

    /** The first-install check: nothing stored means first install, then put(...) marks it. */
    @Test
    public void putStoresAValueThatContainsFindsLater() {
        ConfigEditor editor = new ConfigEditor();
        editor.open("callshow_config");
        // A fresh store has no key, and contains, not the stored value, is what marks the first
        // install.
        assertFalse(editor.contains("firstInstall"));
        editor.put("firstInstall", false);
        editor.close();

        ConfigEditor again = new ConfigEditor();
        again.open("callshow_config");
        assertTrue(again.contains("firstInstall"));
        // The true default would be returned if nothing were stored, so this proves the stored
        // false is read.
        assertFalse(again.getBoolean("firstInstall", true));
        again.close();
    }
}
