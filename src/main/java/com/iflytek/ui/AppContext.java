package com.iflytek.ui;

import android.content.Context;

/**
 * The process-wide state of the app: its context, the push channel it registered under, and the
 * login session.
 */
public class AppContext {

    private static AppContext sInstance;
    private static final Session sSession = new Session();

    /** The login state of this run of the app. */
    public static class Session {
        /** Set when a login succeeds in this run, cleared on logout. */
        public boolean mIsLoggedIn = false;
    }

    private Context mContext;

    /** The push channel id this device registered under; null until registration answers. */
    public String channelId;

    /** Set once the automatic login's account details have been applied. */
    public boolean autoLoginInfoSet = false;

    public static synchronized AppContext getInstance() {
        if (sInstance == null) {
            sInstance = new AppContext();
        }
        return sInstance;
    }

    public static Session getSession() {
        return sSession;
    }

    /** Keeps the application context; later calls replace it. */
    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context given to init, or null before it. */
    public Context getContext() {
        return mContext;
    }
}
