package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Loads bitmaps shipped in the app's assets, in the pixel format asked for. */
public class BitmapMgr {

    public enum EBitmap {
        RGB_565(Bitmap.Config.RGB_565);

        final Bitmap.Config config;

        EBitmap(Bitmap.Config config) {
            this.config = config;
        }
    }

    /** path is relative to the assets folder; null when the asset is missing or not an image. */
    public static Bitmap loadBitmap(Context context, String path, EBitmap format) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = format.config;
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
