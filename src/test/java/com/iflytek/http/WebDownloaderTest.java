/*
 * Checks the downloader against a local HTTP server bound to a free loopback port, where one path
 * serves a fixed 100 KiB byte pattern and another answers 404. Each test calls download(), which
 * points a WebMusicItem at the server, wires in a Recorder, starts the downloader and blocks on
 * the recorder's latch until a terminal callback arrives. The test then inspects what the recorder
 * heard and what is on disk. A fresh server is created before each test and stopped after it.
 */
package com.iflytek.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebDownloaderTest {

    /**
     * Bound to port 0, so the system picks a free port; download() reads the real one back through
     * getAddress().
     */
    private HttpServer server;
    /**
     * 100 * 1024 = 102400 bytes, large enough that the test expects more than one progress report.
     */
    private final byte[] audio = new byte[100 * 1024];

    /**
     * Collects the downloader's callbacks. Error, SD-card space, SD-card invalid and completed
     * each count the latch down, so download() returns on whichever of them comes first; started
     * and progress callbacks only record values.
     */
    private class Recorder implements DownloadProgressListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> progress = new ArrayList<>();
        /**
         * Stays -1 unless onDownloadStarted runs, so a missing start callback fails the length
         * check.
         */
        int startedLength = -1;
        boolean max;
        boolean completed;
        /**
         * Null means onError never ran; otherwise it holds the cancelled flag, and the 404 test
         * expects FALSE, an error that was not a cancellation.
         */
        Boolean error;

        public void onDownloadStarted(WebMusicItem item) {
            startedLength = item.getFileLength();
        }

        public void onProgress(WebMusicItem item) {
            progress.add(item.getCurrentDownloadingSize());
        }

        public void onProgressMax() {
            max = true;
        }

        public void onError(boolean cancelled) {
            error = cancelled;
            done.countDown();
        }

        public void onSdcardSpaceError() {
            done.countDown();
        }

        public void onSdcardInvalid() {
            done.countDown();
        }

        public void onDownloadCompleted() {
            completed = true;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Position-dependent pattern, so a chunk written in the wrong place fails the byte
        // comparison; for example i = 9 gives 279, which truncates to byte 23.
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ring.mp3", exchange -> {
            // Sends a declared length, which the test expects to come back as the item's file
            // length in onDownloadStarted.
            exchange.sendResponseHeaders(200, audio.length);
            OutputStream out = exchange.getResponseBody();
            out.write(audio);
            out.close();
        });
        server.createContext("/missing.mp3", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Recorder download(String path, File dir, String name) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        WebMusicItem item = new WebMusicItem();
        item.setFileDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
        item.setFileName(name);
        Recorder recorder = new Recorder();
        // The directory is passed as a path string ending in "/", and the test expects the cache
        // file to be that directory plus the item's file name.
        WebDownloader downloader = new WebDownloader(item, context, dir.getAbsolutePath() + "/");
        downloader.setListener(recorder);
        downloader.start();
        // Bounds the wait to 20 s, so a download that never reports completion or error fails
        // instead of hanging.
        assertTrue(recorder.done.await(20, TimeUnit.SECONDS));
        assertEquals(new File(dir, name), downloader.getMusicCacheFile());
        return recorder;
    }

    @Test
    public void ringIsSavedWithGrowingProgress() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download");
        Recorder r = download("/ring.mp3", dir, "雨滴.mp3");

        assertTrue(r.completed);
        assertTrue(r.max);
        assertEquals(audio.length, r.startedLength);
        // Needs at least two reports, each strictly larger than the one before and the last equal
        // to the full length.
        assertTrue(r.progress.size() > 1);
        for (int i = 1; i < r.progress.size(); i++) {
            assertTrue(r.progress.get(i) > r.progress.get(i - 1));
        }
        assertEquals(audio.length, (int) r.progress.get(r.progress.size() - 1));
        assertArrayEquals(audio, Files.readAllBytes(new File(dir, "雨滴.mp3").toPath()));
        // Expects no leftover file named with a ".tmp" suffix beside the finished one.
        assertFalse(new File(dir, "雨滴.mp3.tmp").exists());
    }

    @Test
    public void serverErrorLeavesNoFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download");
        Recorder r = download("/missing.mp3", dir, "gone.mp3");

        // Failed downloads must neither report completion nor leave a file under the target name.
        assertEquals(Boolean.FALSE, r.error);
        assertFalse(r.completed);
        assertFalse(new File(dir, "gone.mp3").exists());
    }
}
