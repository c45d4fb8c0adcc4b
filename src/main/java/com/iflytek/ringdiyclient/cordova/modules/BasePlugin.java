package com.iflytek.ringdiyclient.cordova.modules;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

/**
 * The app's Cordova plug-ins: each names the actions it answers (getFunctions, comma-separated)
 * and its version, and takes an action's arguments as the raw JSON text the page sent
 * (execute(action, data, callback)). A timeout that a plug-in schedules through its
 * BasePlugin.PluginHandler comes back as onTimeOut(id); a cancelled wait dialog as onCancel.
 */
public abstract class BasePlugin extends CordovaPlugin implements DialogInterface.OnCancelListener {

    /** The handler message that reports a timeout; its arg1 is the id of what timed out. */
    public static final int MSG_TIMEOUT = 10;

    public abstract String getVersion();

    public abstract String getFunctions();

    @Override
    public abstract boolean execute(String action, String data, CallbackContext cb);

    /** Answers an action this plug-in does not know. */
    protected void callBackError(CallbackContext cb, String action) {
        cb.error("unknown action: " + action);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /** What was waited for under id did not end in time. */
    protected void onTimeOut(int id) {
    }

    /**
     * A plug-in's handler on the UI thread: a BasePlugin.MSG_TIMEOUT message calls the plug-in's
     * onTimeOut with the message's arg1.
     */
    public static class PluginHandler extends Handler {

        private final BasePlugin mPlugin;

        public PluginHandler(BasePlugin plugin) {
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
}
