/*
 * Runs a theme zip through DownloadUtil and AppTools against the local server. A download reports
 * through the listener, which sets a Boolean that stays null until then, so await can tell "not
 * finished" from "failed". After a good download, loadJarResource unpacks into the StyleTemp
 * cache, copies the pictures, tries the class loader and cleans up. Here it returns null, so the
 * test reads the logged failure to see which jar it tried. A damaged zip is deleted, and an
 * unknown id leaves nothing stored.
 */
package com.iflytek.callshow;

import static com.iflytek.callshow.Looping.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.callshow.utils.DownloadUtil;

import com.iflytek.http.StandInServer;

import in.srain.cube.request.JsonData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/**
 * A theme's zip: downloaded from the resource server, unpacked, its pictures copied for the call
 * screen, its code handed to DexClassLoader (which this host can't run: no class comes back).
 */
@RunWith(RobolectricTestRunner.class)
public class CallShowThemeFileTest {

    private Application app;
    /**
     * Null until a download reports back, then true for success or false for failure.
     */
    private Boolean downloaded;

    private final DownloadUtil.DownloadListener listener = new DownloadUtil.DownloadListener() {
        @Override
        public void downloadSuccess() {
            downloaded = true;
        }

        @Override
        public void downloadFailed() {
            downloaded = false;
        }
    };

    /**
     * Theme entry whose typeClazz names CallShowView; the path follows the id, for example
     * theme/107.zip.
     */
    static CallShowItem item(int id) {
        return new CallShowItem(JsonData.create("{\"id\":" + id + ",\"name\":\"星空\",\"path\":\"theme/" + id
                + ".zip\",\"typeClazz\":\"com.iflytek.callshow.theme.CallShowView\"}"));
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        CallShowApplication.getInstance().initApplication(app);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /**
     * Checks the PNG signature letters at bytes 1 to 3, which a broken or text file lacks; files
     * of 8 bytes or fewer fail.
     */
    static boolean isPng(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return bytes.length > 8 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
    }

    @Test
    public void aThemeDownloadsUnpacksAndItsPicturesAreCopied() throws Exception {
        CallShowItem theme = item(107);
        // An empty path means no zip is stored for the theme.
        assertEquals("", CacheUtil.checkResourceIsExist(theme));
        DownloadUtil.globalInstance().downloadImmd(theme.getPath(), theme.getResourceId(), listener);
        assertTrue(await(() -> downloaded != null));
        assertTrue(downloaded);
        String zip = CacheUtil.checkResourceIsExist(theme);
        // The finished zip sits under its final download name, and the name used while downloading
        // no longer exists.
        assertEquals(CacheUtil.getFileDownloadName(107, "theme/107.zip"), zip);
        assertFalse(new File(CacheUtil.getFileDownloadCacheName(107, "theme/107.zip")).exists());

        Class<?> cls = AppTools.loadJarResource(app, theme);

        assertNull(cls);
        File pictures = new File(CacheUtil.getResPicDirPath(app));
        assertTrue(isPng(new File(pictures, "callshow_bg.png")));
        assertTrue(isPng(new File(pictures, "keys/answer.png")));
        // The unpack folder is removed after loading, while the zip itself is kept.
        assertFalse(new File(AppTools.getDiskCacheDir(app, "StyleTemp"), "temp").exists());
        assertTrue(new File(zip).exists());
    }

    @Test
    public void theJarInTheThemesSubFolderIsHandedToTheClassLoader() throws Exception {
        CallShowItem theme = item(107);
        DownloadUtil.globalInstance().downloadImmd(theme.getPath(), theme.getResourceId(), listener);
        assertTrue(await(() -> downloaded != null));

        assertNull(AppTools.loadJarResource(app, theme));

        // the theme's code is looked for in its jar (no dex runs here), not in a file that isn't there
        String jar = new File(AppTools.getDiskCacheDir(app, "StyleTemp"), "temp/CallShowTheme/CallShowTheme.jar")
                .getAbsolutePath();
        Throwable failure = null;
        // Scans every CallShow log entry and keeps the throwable of the last "get layout error"
        // message.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("CallShow")) {
            failure = "get layout error".equals(log.msg) ? log.throwable : failure;
        }
        // The loader's error names the jar it read, which shows the jar inside the theme's
        // subfolder was the one passed on.
        assertTrue(String.valueOf(failure), failure.getMessage().contains("[zip file \"" + jar + "\"]"));
    }

    @Test
    public void aFileThatIsNoZipIsThrownAway() throws Exception {
        CallShowItem broken = item(108);
        // a download that came out damaged
        Files.write(new File(CacheUtil.getFileDownloadName(108, broken.getPath())).toPath(),
                "no zip at all".getBytes("UTF-8"));
        // The bytes were written under the final name, so the stored-zip check finds them as if
        // they had been downloaded.
        String zip = CacheUtil.checkResourceIsExist(broken);
        assertTrue(new File(zip).exists());

        assertNull(AppTools.loadJarResource(app, broken));
        // Failing to open the file as a zip deletes it.
        assertFalse(new File(zip).exists());
    }

    @Test
    public void aMissingThemeFailsToDownload() throws Exception {
        CallShowItem missing = item(999);
        DownloadUtil.globalInstance().downloadImmd(missing.getPath(), missing.getResourceId(), listener);
        assertTrue(await(() -> downloaded != null));
        // Id 999 is not on the server, so the listener reports failure and no file is left.
        assertFalse(downloaded);
        assertEquals("", CacheUtil.checkResourceIsExist(missing));
    }
}
