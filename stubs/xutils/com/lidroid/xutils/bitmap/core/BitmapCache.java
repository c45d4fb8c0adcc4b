/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * The loader's cache: decoded bitmaps in memory and downloaded files on disk, one file per
 * uri; it also does the download and the decoding.
 */
package com.lidroid.xutils.bitmap.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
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

public class BitmapCache {

    /** Decoded bitmaps; null when the memory cache is off. */
    public final LruMemoryCache<MemoryCacheKey> mMemoryCache;
    /** The global configuration. */
    public final BitmapGlobalConfig globalConfig;
    private final File mDiskCacheDir;

    public BitmapCache(BitmapGlobalConfig globalConfig, File diskCacheDir, int memoryCacheSize) {
        this.globalConfig = globalConfig;
        mDiskCacheDir = diskCacheDir;
        mMemoryCache = new LruMemoryCache<MemoryCacheKey>(memoryCacheSize);
    }

    static String subKey(BitmapDisplayConfig config) {
        return config.showOriginal ? "original" : config.getBitmapMaxSize().toString();
    }

    /** The disk cache file of the uri (it may not exist yet); a local path is its own file. */
    public File getBitmapFileFromDiskCache(String uri) {
        if (uri.startsWith("/")) {
            return new File(uri);
        }
        if (uri.startsWith("file://")) {
            return new File(uri.substring("file://".length()));
        }
        // Disk files in this stub are plain files named by a hash of the uri, with no size limit
        // and no eviction, unlike xUtils, whose BitmapCache keeps downloads in a size-bounded
        // LruDiskCache.
        return new File(mDiskCacheDir, md5(uri));
    }

    /** Loads the image of the uri (from disk, else from the network into the disk cache), decoded for the config. */
    public Bitmap loadBitmap(String uri, BitmapDisplayConfig config) {
        File file = getBitmapFileFromDiskCache(uri);
        if (!file.exists() && !download(uri, file)) {
            return null;
        }
        Bitmap bitmap = decode(file, config);
        if (bitmap != null && globalConfig.memoryCacheEnabled && mMemoryCache != null) {
            mMemoryCache.put(new MemoryCacheKey(this, uri, config, (byte) 0), bitmap);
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

    private static Bitmap decode(File file, BitmapDisplayConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config.bitmapConfig;
        BitmapSize maxSize = config.getBitmapMaxSize();
        if (!config.showOriginal && maxSize.width > 0 && maxSize.height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxSize.width
                    && options.outHeight / (sample * 2) >= maxSize.height) {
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

    /** The memory cache key of one image at one display configuration. */
    public static class MemoryCacheKey {

        private final String mUri;
        private final String mSubKey;

        public MemoryCacheKey(BitmapCache cache, String uri, BitmapDisplayConfig config, byte unused) {
            mUri = uri;
            mSubKey = config == null ? null : BitmapCache.subKey(config);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MemoryCacheKey)) {
                return false;
            }
            MemoryCacheKey other = (MemoryCacheKey) o;
            return mUri.equals(other.mUri) && (mSubKey == null ? other.mSubKey == null : mSubKey.equals(other.mSubKey));
        }

        @Override
        public int hashCode() {
            return mUri.hashCode() * 31 + (mSubKey == null ? 0 : mSubKey.hashCode());
        }
    }
}
