package com.iflytek.control;

/** A failed picture upload (on the UI thread): the wait dialog closes and the picture is dropped. */
class UploadErrorRunnable implements Runnable {

    private final KuRingCommentView view;
    private final int error;

    UploadErrorRunnable(KuRingCommentView view, int error) {
        this.view = view;
        this.error = error;
    }

    @Override
    public void run() {
        view.dismissProgress();
        view.uploader = null;
        view.showNetworkError();
        view.clearAppendix();
    }
}
