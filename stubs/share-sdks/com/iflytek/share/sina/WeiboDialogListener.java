/*
 * Stand-in for the Sina Weibo SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.sina. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Weibo.ASKED) and answers as the service would.
 */
package com.iflytek.share.sina;

import android.os.Bundle;

/** Result of a Weibo sign-in. */
public interface WeiboDialogListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onError(DialogError e);

    void onCancel();
}
