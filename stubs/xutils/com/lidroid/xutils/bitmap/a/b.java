/*
 * Stand-in for the xUtils library (com.lidroid.xutils) in the shortened names the app's code calls; xUtils 2 is not served by any package registry.
 * The loader's cache (full name BitmapCache): decoded bitmaps in memory and downloaded files on disk, one file per
 * uri; it also does the download and the decoding.
 */
package com.lidroid.xutils.bitmap.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.bitmap.c_2;
import com.lidroid.xutils.bitmap.d;
import com.lidroid.xutils.cache.LruMemoryCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class b {

    /** Decoded bitmaps; null when the memory cache is off. */
    public final LruMemoryCache<e> b_3;
    /** The global configuration. */
    public final d d;
    private final File mDiskCacheDir;

    public b(d globalConfig, File diskCacheDir, int memoryCacheSize) {
        d = globalConfig;
        mDiskCacheDir = diskCacheDir;
        b_3 = new LruMemoryCache<e>(memoryCacheSize);
    }

    static String subKey(c_2 config) {
        return config.f ? "original" : config.a().toString();
    }

    /** The disk cache file of the uri (it may not exist yet); a local path is its own file. */
    public File a(String uri) {
        if (uri.startsWith("/")) {
            return new File(uri);
        }
        if (uri.startsWith("file://")) {
            return new File(uri.substring("file://".length()));
        }
        return new File(mDiskCacheDir, md5(uri));
    }

    /** Loads the image of the uri (from disk, else from the network into the disk cache), decoded for the config. */
    public Bitmap loadBitmap(String uri, c_2 config) {
        File file = a(uri);
        if (!file.exists() && !download(uri, file)) {
            return null;
        }
        Bitmap bitmap = decode(file, config);
        if (bitmap != null && d.d && b_3 != null) {
            b_3.put(new e(this, uri, config, (byte) 0), bitmap);
        }
        return bitmap;
    }

    private boolean download(String uri, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            if (!mDiskCacheDir.isDirectory() && !mDiskCacheDir.mkdirs()) {
                return false;
            }
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return tmp.renameTo(file);
        } catch (IOException e) {
            tmp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Bitmap decode(File file, c_2 config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config.g_2;
        g maxSize = config.a();
        if (!config.f && maxSize.b > 0 && maxSize.c > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxSize.b && options.outHeight / (sample * 2) >= maxSize.c) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(s.hashCode());
        }
    }
}
