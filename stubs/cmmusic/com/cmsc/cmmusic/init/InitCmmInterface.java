/*
 * Stand-in for the China Mobile music (operator billing) SDK (com.cmsc.cmmusic; not served by any package registry):
 * a plain stand-in. It records that the SDK was set up and left; it reaches no operator, so nothing is ever paid or
 * ordered through it.
 */
package com.cmsc.cmmusic.init;

import android.content.Context;

public class InitCmmInterface {

    private static boolean sInitialized;

    public static synchronized void initSDK(Context context) {
        sInitialized = true;
    }

    public static synchronized void exitApp() {
        sInitialized = false;
    }

    /** Whether the SDK is set up (initSDK called, exitApp not since). */
    public static synchronized boolean isInitialized() {
        return sInitialized;
    }
}
