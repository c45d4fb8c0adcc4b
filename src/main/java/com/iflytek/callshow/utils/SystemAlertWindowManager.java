package com.iflytek.callshow.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.callshow.utils.log.Logger;

/**
 * Shows one view at a time in a full-screen window above all apps (the call show over the phone's
 * own call screen), and takes it away again.
 */
public class SystemAlertWindowManager {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static WindowManager windowManager = null;
    private static View topView = null;

    /** Replaces the view shown before, if any. */
    @SuppressWarnings("deprecation")
    public static void showTopWindow(Context context, View view) {
        removeTopView();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        lp.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        try {
            windowManager.addView(view, lp);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        topView = view;
    }

    /** Takes the shown view away; may be called from any thread. */
    public static void dismiss() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            removeTopView();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeTopView();
                }
            });
        }
    }

    private static void removeTopView() {
        if (topView != null && windowManager != null) {
            try {
                windowManager.removeView(topView);
            } catch (IllegalArgumentException e) {
                Logger.log().e("top window already removed", e);
            }
        }
        topView = null;
    }
}
