/*
 * Stand-in for the Kaixin SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.kaixin. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Kaixin.ASKED) and answers as the service would, in its JSON.
 */
package com.iflytek.share.kaixin;

import android.os.Bundle;

/** Result of Kaixin.authorize. */
public interface KaixinAuthListener {

    void onAuthComplete(Bundle values);

    void onAuthError(KaixinAuthError error);

    void onAuthCancel(Bundle values);

    void onAuthCancelLogin();
}
