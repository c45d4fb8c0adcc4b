package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

import java.io.InputStream;

/**
 * Offers to take a photo (request 501) or pick a picture (502); the host hands its activity
 * results to onActivityResult, and the chosen picture, scaled down to fit the target size, goes
 * to the listener. The context must be an Activity.
 */
public class SelectCamaraOrPicBrowserDialog extends Dialog implements View.OnClickListener {

    static final int REQUEST_CAMERA = 501;
    static final int REQUEST_PICTURE = 502;

    /** The chosen picture (null when it could not be read), or that nothing was chosen. */
    public interface ResultListener {
        void onSelected(Bitmap bitmap, boolean isCamera);

        void onCancel();
    }

    private final Activity mActivity;
    private final int mWidth;
    private final int mHeight;
    private ResultListener mListener;

    public SelectCamaraOrPicBrowserDialog(Context context, String title, int width, int height) {
        super(context, R.style.dialog_style);
        mActivity = (Activity) context;
        mWidth = width;
        mHeight = height;
        setContentView(R.layout.dlg_select_pic);
        ((TextView) findViewById(R.id.select_pic_title)).setText(title);
        findViewById(R.id.select_pic_camera).setOnClickListener(this);
        findViewById(R.id.select_pic_album).setOnClickListener(this);
        findViewById(R.id.select_pic_cancel).setOnClickListener(this);
    }

    public SelectCamaraOrPicBrowserDialog setListener(ResultListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.select_pic_camera) {
            mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if (v.getId() == R.id.select_pic_album) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, REQUEST_PICTURE);
        } else if (mListener != null) {
            mListener.onCancel();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mListener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            mListener.onCancel();
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // the camera's answer without an output file is its small picture
            Bitmap shot = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
            mListener.onSelected(shot != null ? scale(shot) : null, true);
        } else if (data.getData() != null) {
            mListener.onSelected(read(data.getData()), false);
        }
    }

    private Bitmap read(Uri uri) {
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap != null ? scale(bitmap) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Scales the picture down (keeping its shape) to fit the target size. */
    private Bitmap scale(Bitmap bitmap) {
        float f = Math.min((float) mWidth / bitmap.getWidth(), (float) mHeight / bitmap.getHeight());
        if (f >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)),
                Math.max(1, Math.round(bitmap.getHeight() * f)), true);
    }
}
