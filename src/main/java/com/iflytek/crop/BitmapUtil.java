package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap sizing for the photo picker. */
public class BitmapUtil {

	/** The bitmap scaled to width x height (matrix, when given, is applied first); the bitmap itself when it has that size. */
	public static Bitmap resize(Matrix matrix, Bitmap bitmap, int width, int height) {
		if (matrix != null && !matrix.isIdentity()) {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
