package com.iflytek.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the photo of the intent's data to its middle square, scaled to outputX x outputY, and saves
 * it (JPEG, or the "outputFormat") at "output". "确定" closes with RESULT_OK and the saved path as the
 * result intent's action; "取消", or a photo that cannot be read, closes with RESULT_CANCELED.
 */
public class CropImageActivity extends AnimationActivity implements View.OnClickListener {

	private Bitmap mCropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image_activity);
		Intent intent = getIntent();
		mCropped = crop(this, intent.getData(), intent.getIntExtra("outputX", 640), intent.getIntExtra("outputY", 640));
		if (mCropped == null) {
			ToastUtil.show(this, getString(R.string.start_crop_failed));
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mCropped);
		findViewById(R.id.crop_ok).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
	}

	/** The middle square of the photo at uri, scaled to width x height; null when it cannot be read. */
	static Bitmap crop(Activity activity, Uri uri, int width, int height) {
		if (uri == null) {
			return null;
		}
		Bitmap src;
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			try {
				src = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		}
		if (src == null) {
			return null;
		}
		int side = Math.min(src.getWidth(), src.getHeight());
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, width, height, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_ok) {
			String output = getIntent().getStringExtra("output");
			String format = getIntent().getStringExtra("outputFormat");
			try {
				OutputStream out = new FileOutputStream(output);
				try {
					mCropped.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG,
							90, out);
				} finally {
					out.close();
				}
				setResult(Activity.RESULT_OK, new Intent(output));
			} catch (IOException e) {
				ToastUtil.show(this, getString(R.string.start_crop_failed));
				setResult(Activity.RESULT_CANCELED);
			}
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}
}
