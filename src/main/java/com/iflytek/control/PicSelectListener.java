package com.iflytek.control;

import android.graphics.Bitmap;

import com.iflytek.ui.viewentity.SelectCamaraOrPicBrowserDialog;

/** The picture chosen in the picture dialog goes to the comment bar (and is uploaded there). */
class PicSelectListener implements SelectCamaraOrPicBrowserDialog.ResultListener {

    private final KuRingCommentView view;

    PicSelectListener(KuRingCommentView view) {
        this.view = view;
    }

    @Override
    public void onSelected(Bitmap bitmap, boolean isCamera) {
        view.onPicSelected(bitmap);
    }

    @Override
    public void onCancel() {
    }
}
