/*
 * Shows one short toast at a time. Calls made off the main thread post themselves to the main
 * looper, and the static sToast is cancelled before a new toast is shown.
 */
package com.iflytek.crop;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts, from any thread. The one-argument form shows through the running application. */
public class ToastUtil {

    private static Toast sToast;

    public static void show(String msg) {
        show(currentApplication(), msg);
    }

    public static void show(final Context context, final String msg) {
        if (context == null || msg == null)
            return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg);
                }
            });
            return;
        }
        // A newer toast replaces one still showing.
        if (sToast != null)
            sToast.cancel();
        // Uses the application context, so the kept toast does not hold the caller's activity.
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }

    private static Application currentApplication() {
        try {
            // Reads the running Application through ActivityThread.currentApplication by
            // reflection. Any failure gives null, which show then ignores.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
