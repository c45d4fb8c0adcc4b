package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a photo cropped by hand as the picked photo's copy (JPEG at the crop page's destPath),
 * then the picker takes it with the framing used and the crop page closes.
 */
class CropTask extends AsyncTask<Bitmap, Void, Boolean> {

	private final CropImageFragment fragment;
	private final Matrix userMatrix;
	private final int degree;
	private final Matrix baseMatrix;

	CropTask(CropImageFragment fragment, Matrix userMatrix, int degree, Matrix baseMatrix) {
		this.fragment = fragment;
		this.userMatrix = userMatrix;
		this.degree = degree;
		this.baseMatrix = baseMatrix;
	}

	@Override
	protected Boolean doInBackground(Bitmap... bitmaps) {
		try {
			FileOutputStream out = new FileOutputStream(fragment.destPath);
			try {
				return bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		SelectPhotoActivity activity = (SelectPhotoActivity) fragment.getActivity();
		if (activity == null) {
			return;
		}
		if (saved) {
			activity.updateCroppedPath(fragment.srcPath, fragment.destPath, userMatrix, degree, baseMatrix);
		} else {
			ToastUtil.show("裁剪失败，请重试");
		}
		fragment.close();
	}
}
