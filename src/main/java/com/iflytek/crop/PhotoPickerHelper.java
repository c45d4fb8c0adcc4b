package com.iflytek.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.iflytek.ui.helper.CacheDirHelper;

import java.io.File;

/**
 * Gets photos for a page: a photo taken with the camera (request 3382, then cropped: 3383) or up to
 * maxCount - selectedCount photos picked from the albums and cropped (SelectPhotoActivity, request
 * 3380). The page hands the results of those requests back and hears the photos through callback.
 */
public class PhotoPickerHelper {

	/** Hears the photos got. */
	public interface Callback {
		void onCropped(String path);

		void onPhotosPicked(String[] paths);
	}

	public final Activity activity;
	public final Callback callback;
	public int maxCount;
	public int selectedCount;

	public PhotoPickerHelper(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void takePhoto() {
		File file = new File(CacheDirHelper.getTempDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		CropTempState.sourceUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, CropTempState.sourceUri);
		try {
			activity.startActivityForResult(intent, 3382);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show("没有找到相机");
		}
	}

	public void pickPhotos() {
		SelectPhotoActivity.start(activity, maxCount - selectedCount, null);
	}
}
