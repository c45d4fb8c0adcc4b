package com.iflytek.control;

import com.iflytek.http.protocol.uploadscript.UploadScriptResult;

/**
 * The picture upload answered (on the UI thread): a stored picture becomes the comment's picture
 * (its URL and id); a refused one is dropped with the server's reason.
 */
class UploadCompleteRunnable implements Runnable {

    private final KuRingCommentView view;
    private final UploadScriptResult result;

    UploadCompleteRunnable(KuRingCommentView view, UploadScriptResult result) {
        this.view = view;
        this.result = result;
    }

    @Override
    public void run() {
        view.dismissProgress();
        view.uploader = null;
        if (result != null && result.requestSuccess()) {
            view.picUrl = result.mOriImgUrl;
            view.picId = result.mImgId;
            view.updateRedPoint();
            view.updatePostButton();
        } else {
            view.showToastText(result != null ? result.getReturnDesc() : null);
            view.clearAppendix();
        }
    }
}
