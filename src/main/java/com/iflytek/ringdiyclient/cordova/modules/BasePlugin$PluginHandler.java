package com.iflytek.ringdiyclient.cordova.modules;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A plug-in's handler on the UI thread: a BasePlugin.MSG_TIMEOUT message calls the plug-in's
 * onTimeOut with the message's arg1.
 */
public class BasePlugin$PluginHandler extends Handler {

    private final BasePlugin mPlugin;

    public BasePlugin$PluginHandler(BasePlugin plugin) {
        super(Looper.getMainLooper());
        mPlugin = plugin;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == BasePlugin.MSG_TIMEOUT) {
            mPlugin.onTimeOut(msg.arg1);
        }
    }
}
