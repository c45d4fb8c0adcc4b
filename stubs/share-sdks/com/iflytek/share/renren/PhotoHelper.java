/*
 * Stand-in for the Renren SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.renren. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Renren.ASKED) and answers as the service would.
 */
package com.iflytek.share.renren;

import java.io.File;

/** Photo upload. The stand-in answers on the calling thread; it needs the stored session and a readable file. */
public class PhotoHelper {

    private final Renren mRenren;

    public PhotoHelper(Renren renren) {
        mRenren = renren;
    }

    public void asyncUploadPhoto(PhotoUploadRequestParam param, AbstractRequestListener listener) {
        File file = param.getFile();
        Renren.ASKED.add("photos.upload caption=" + param.getCaption() + " file=" + (file == null ? null : file.getName())
                + " bytes=" + (file == null ? 0 : file.length()));
        if (!mRenren.isSessionValid()) {
            listener.onRenrenError(new RenrenError(RenrenError.ERROR_CODE_SESSION_EXPIRED, "session expired"));
            return;
        }
        if (file == null || !file.isFile() || file.length() == 0) {
            listener.onFault(new java.io.FileNotFoundException(String.valueOf(file)));
            return;
        }
        listener.onComplete(new PhotoUploadResponseBean());
    }
}
