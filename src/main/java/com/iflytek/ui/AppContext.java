package com.iflytek.ui;

import android.content.Context;

import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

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

    /**
     * Keeps the application context; later calls replace it. The config read for another context is
     * dropped, so the next getConfigInfo reads this one's.
     */
    public synchronized void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext != mContext) {
            mConfigInfo = null;
        }
        mContext = appContext;
    }

    /** The application context given to init, or null before it. */
    public Context getContext() {
        return mContext;
    }

    private ConfigInfo mConfigInfo;

    /**
     * The app's config, read from its saved file on first use (a fresh one, saved at once, when there
     * is none or it cannot be read); null before init.
     */
    public synchronized ConfigInfo getConfigInfo() {
        if (mConfigInfo == null && mContext != null) {
            try {
                mConfigInfo = ConfigInfo.load(mContext);
            } catch (Exception e) {
                e.printStackTrace();
                mConfigInfo = new ConfigInfo();
                mConfigInfo.setBaseUrl(AppConfig.getDefaultBaseUrl());
                ConfigInfo.save(mContext, mConfigInfo);
            }
        }
        return mConfigInfo;
    }

    /** The logged-in user's id, or null when nobody is logged in. */
    public String getUserId() {
        ConfigInfo config = getConfigInfo();
        return config == null ? null : config.getUserId();
    }
}
