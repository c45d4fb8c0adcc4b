/*
 * Stand-in for the Renren SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.renren. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Renren.ASKED) and answers as the service would.
 */
package com.iflytek.share.renren;

import java.io.File;

/** photos.upload: the photo file and its caption. */
public class PhotoUploadRequestParam {

    private String mCaption;
    private File mFile;

    public void setCaption(String caption) {
        mCaption = caption;
    }

    public void setFile(File file) {
        mFile = file;
    }

    String getCaption() {
        return mCaption;
    }

    File getFile() {
        return mFile;
    }
}
