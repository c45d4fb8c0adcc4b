/*
 * Keeps the settings for one crop and loads its source photo into a CropImageView. The settings
 * are source and destination paths, output size, saved framing matrix, rotation and base matrix.
 * newInstance and update both store them through set. update reloads at once, while a new fragment
 * loads only when createView builds the view. close resets the activity's selection and goes back
 * to the photos list, or to the albums list when the activity has no photos fragment.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * The picker's crop page: a picked photo under a frame of the copy's shape (outWidth x outHeight),
 * moved by dragging; the picker's "完成" crops it (SelectPhotoActivity.onConfirm, CropTask).
 * A photo cropped before comes back with its framing.
 */
public class CropImageFragment extends BaseFragment {

	boolean single;
	String srcPath;
	String destPath;
	int outWidth;
	int outHeight;
	final Matrix mainMatrix = new Matrix();
	/**
	 * Holds the saved framing (displayMatrix); load gives it to the view, together with rotation,
	 * as the user's earlier moves.
	 */
	final Matrix extraMatrix = new Matrix();
	int rotation;
	volatile boolean cropping;
	CropImageView cropView;

	public static CropImageFragment newInstance(boolean single, String srcPath, String destPath, int outWidth,
			int outHeight, Matrix displayMatrix, int rotation, Matrix baseMatrix) {
		CropImageFragment f = new CropImageFragment();
		f.set(single, srcPath, destPath, outWidth, outHeight, displayMatrix, rotation, baseMatrix);
		return f;
	}

	private void set(boolean single, String srcPath, String destPath, int outWidth, int outHeight,
			Matrix displayMatrix, int rotation, Matrix baseMatrix) {
		this.single = single;
		this.srcPath = srcPath;
		this.destPath = destPath;
		this.outWidth = outWidth;
		this.outHeight = outHeight;
		this.rotation = rotation;
		// Matrix.set copies the values, so later changes to the caller's matrices do not reach
		// this fragment.
		extraMatrix.set(displayMatrix);
		mainMatrix.set(baseMatrix);
		cropping = false;
	}

	/** Shows another picked photo. */
	public void update(boolean single, String srcPath, String destPath, int outWidth, int outHeight,
			Matrix displayMatrix, int rotation, Matrix baseMatrix) {
		set(single, srcPath, destPath, outWidth, outHeight, displayMatrix, rotation, baseMatrix);
		load();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_crop_image, container, false);
		cropView = (CropImageView) root.findViewById(R.id.crop_view);
		load();
		return root;
	}

	private void load() {
		// Before createView has run there is no view; the stored settings are loaded when
		// createView calls this.
		if (cropView == null) {
			return;
		}
		// Sizes below 1 become 1 so the frame's aspect ratio never divides by zero; for example,
		// 640 x 0 gives a 640:1 frame.
		cropView.frameW = Math.max(1, outWidth);
		cropView.frameH = Math.max(1, outHeight);
		Bitmap bitmap = srcPath == null ? null : BitmapFactory.decodeFile(srcPath);
		// A null path or an unreadable file shows a toast and leaves the view unchanged.
		if (bitmap == null) {
			ToastUtil.show("图片无法打开");
			return;
		}
		// Passing true clears earlier drags and rotation; setMatrices then applies this photo's
		// saved rotation and framing.
		cropView.setImageBitmap(bitmap, true);
		cropView.setMatrices(extraMatrix, rotation);
	}

	/** Back to the photo list. */
	public void close() {
		cropping = false;
		SelectPhotoActivity activity = (SelectPhotoActivity) getActivity();
		if (activity != null) {
			activity.setSelectedPath("");
			activity.popBackStack();
			activity.switchToFragment(activity.photosFragment != null ? PhotosFragment.class.getSimpleName()
					: AlbumFragment.class.getSimpleName());
		}
	}
}
