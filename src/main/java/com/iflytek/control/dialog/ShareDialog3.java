package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Bitmap;

/** Shares a ring: its work id and type, dynamic id, audio, title, singer, picture and the list it came from. */
public class ShareDialog3 extends BaseShareDialog {

    /** Whether "copy link" (the ring's audio address) is offered. */
    public boolean enableCopy = true;
    /** Whether choosing a target closes the dialog. */
    public boolean autoClose = true;
    /** The page to tell (onDialogPlayStart) when the dialog plays the ring itself; may be null. */
    public RingManagerCallback callback;
    /** The ring's picture once loaded for sending; recycled by release. */
    public Bitmap bitmap;

    String mWorkId;
    String mWorkType;
    String mDymId;
    String mFromType;
    String mFromId;
    String mFromName;

    /** authorizeManager: the share helpers' AuthorizeManager. */
    public ShareDialog3(Context context, ShareListener listener, Object authorizeManager) {
        super(context, listener, authorizeManager);
    }

    public void setShareInfo(String workId, String workType, String dymId, String audioUrl, String title,
            String singer, String picUrl, String fromType, String fromId, String fromName) {
        mWorkId = workId;
        mWorkType = workType;
        mDymId = dymId;
        this.audioUrl = audioUrl;
        this.title = title;
        description = singer;
        this.picUrl = picUrl;
        mFromType = fromType;
        mFromId = fromId;
        mFromName = fromName;
    }

    @Override
    String getLink() {
        return audioUrl;
    }

    @Override
    boolean isCopyEnabled() {
        return enableCopy;
    }

    @Override
    boolean closesOnChoice() {
        return autoClose;
    }

    /**
     * Called when the host screen comes back to the front, e.g. from the app a target was sent
     * through: a dialog kept open after a choice (autoClose false) has done its job and closes.
     */
    public void resume() {
        if (isShowing() && mTargetChosen)
            dismiss();
    }

    @Override
    public void release() {
        super.release();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
