package com.iflytek.callshow;

import static com.iflytek.callshow.CallShowTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.callshow.utils.DownloadUtil;

import in.srain.cube.request.JsonData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A theme's zip: downloaded from the resource server, unpacked, its pictures copied for the call
 * screen, its code handed to DexClassLoader (which this host can't run: no class comes back).
 */
@RunWith(RobolectricTestRunner.class)
public class CallShowThemeFileTest {

    static final byte[] PICTURE = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

    private CallShowTestServer server;
    private Application app;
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

    static byte[] themeZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("theme/CallShowTheme.jar"));
        zip.write(new byte[] { 'P', 'K', 3, 4 });
        zip.putNextEntry(new ZipEntry("res/bg.png"));
        zip.write(PICTURE);
        zip.putNextEntry(new ZipEntry("res/icons/answer.png"));
        zip.write(PICTURE);
        zip.close();
        return bytes.toByteArray();
    }

    static CallShowItem item(int id) {
        return new CallShowItem(JsonData.create("{\"id\":" + id + ",\"name\":\"星空\",\"path\":\"theme/" + id
                + ".zip\",\"typeClazz\":\"com.iflytek.callshow.theme.CallShowLayout\"}"));
    }

    @Before
    public void setUp() throws Exception {
        server = new CallShowTestServer().answer("/callshowres/theme/7.zip", themeZip())
                .answer("/callshowres/theme/8.zip", "no zip at all").start();
        app = RuntimeEnvironment.getApplication();
        CallShowApplication.getInstance().initApplication(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aThemeDownloadsUnpacksAndItsPicturesAreCopied() throws Exception {
        CallShowItem theme = item(7);
        assertEquals("", CacheUtil.checkResourceIsExist(theme));
        DownloadUtil.globalInstance().downloadImmd(theme.getPath(), theme.getResourceId(), listener);
        assertTrue(await(() -> downloaded != null));
        assertTrue(downloaded);
        String zip = CacheUtil.checkResourceIsExist(theme);
        assertEquals(CacheUtil.getFileDownloadName(7, "theme/7.zip"), zip);
        assertTrue(Files.readAllBytes(new File(zip).toPath()).length > 0);
        assertFalse(new File(CacheUtil.getFileDownloadCacheName(7, "theme/7.zip")).exists());

        Class<?> cls = AppTools.loadJarResource(app, theme);

        assertNull(cls);
        File pictures = new File(CacheUtil.getResPicDirPath(app));
        assertEquals(PICTURE.length, new File(pictures, "bg.png").length());
        assertEquals(PICTURE.length, new File(pictures, "icons/answer.png").length());
        assertFalse(new File(AppTools.getDiskCacheDir(app, "StyleTemp"), "temp").exists());
        assertTrue(new File(zip).exists());
    }

    @Test
    public void aFileThatIsNoZipIsThrownAway() throws Exception {
        CallShowItem broken = item(8);
        DownloadUtil.globalInstance().downloadImmd(broken.getPath(), broken.getResourceId(), listener);
        assertTrue(await(() -> downloaded != null));
        String zip = CacheUtil.checkResourceIsExist(broken);
        assertTrue(new File(zip).exists());

        assertNull(AppTools.loadJarResource(app, broken));
        assertFalse(new File(zip).exists());
    }

    @Test
    public void aMissingThemeFailsToDownload() throws Exception {
        CallShowItem missing = item(9);
        DownloadUtil.globalInstance().downloadImmd(missing.getPath(), missing.getResourceId(), listener);
        assertTrue(await(() -> downloaded != null));
        assertFalse(downloaded);
        assertEquals("", CacheUtil.checkResourceIsExist(missing));
    }
}
