package com.iflytek.utility;

import android.app.Activity;
import android.view.Window;

public class ActivityUtil {

    /**
     * Called before super.onCreate: the screens draw their own title bars, so the window gets
     * none.
     */
    public static void setup(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
