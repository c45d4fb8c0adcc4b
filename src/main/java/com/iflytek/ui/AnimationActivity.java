package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.iflytek.control.TimeoutListener;
import com.iflytek.control.WaitDialog;

/**
 * The base of the app's screens: starts other screens with a transition, shows short tips, and
 * carries the statistics location (mLoc, mLocName, mLocType, mLocId) that the screen reports under.
 */
public class AnimationActivity extends FragmentActivity implements DialogInterface.OnCancelListener, TimeoutListener {

    /** Where the user came from, e.g. "推荐|套装": the path the screen's statistics report. */
    public String mLoc;
    protected String mLocName;
    protected String mLocType;
    protected String mLocId;

    private Toast mToast;
    protected WaitDialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Whether the screen closes on a swipe from its left edge; the screens opt in. */
    protected boolean enableSwipeBack() {
        return false;
    }

    /** Starts the screen and plays the given enter and exit animations. */
    /** The page-time statistics of the screen: it comes to the front. */
    protected void flowerCollectorPageStart() {
        com.iflytek.sunflower.FlowerCollector.onPageStart(getClass().getSimpleName());
    }

    /** The page-time statistics of the screen: it leaves the front. */
    protected void flowerCollectorPageEnd() {
        com.iflytek.sunflower.FlowerCollector.onPageEnd(getClass().getSimpleName());
    }

    /** Whether a user is signed in. */
    protected boolean isLogin() {
        com.iflytek.http.protocol.loadconfig.ConfigInfo info = AppContext.getInstance().getConfigInfo();
        return info != null && info.isLogin();
    }

    /** The signed-in user's id, or null. */
    protected String getUserID() {
        com.iflytek.http.protocol.loadconfig.ConfigInfo info = AppContext.getInstance().getConfigInfo();
        return info == null ? null : info.getUserId();
    }

    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    /** Shows a short tip; a new tip replaces the one still showing. */
    public void toast(String text) {
        if (text == null || isFinishing()) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    /**
     * Shows the wait dialog for the request (replacing one still showing); after timeout ms (0:
     * never) it closes and onTimeout is called with the request id. Cancelling it calls onCancel.
     */
    public void showWaitDialog(int timeout, boolean cancelable, int requestId) {
        dismissWaitDialog();
        if (isFinishing()) {
            return;
        }
        mWaitDialog = new WaitDialog(this);
        mWaitDialog.requestId = requestId;
        mWaitDialog.timeout = timeout;
        mWaitDialog.timeoutListener = this;
        mWaitDialog.setCancelable(cancelable);
        mWaitDialog.setOnCancelListener(this);
        mWaitDialog.show();
    }

    public void dismissWaitDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }

    /** The wait dialog timed out; the screens that send requests handle it. */
    @Override
    public void onTimeout(WaitDialog dialog, int requestId) {
    }

    /** A cancelled dialog needs nothing from the screen by default. */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    protected void onDestroy() {
        dismissWaitDialog();
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        super.onDestroy();
    }

    /** A user's action on an object shown at loc, for the statistics. */
    public void analyseUserOptStat(String loc, String objId, String objType, String opt, int pos,
            com.iflytek.stat.Ext ext) {
        com.iflytek.ui.helper.StatHelper.getInstance().analyseUserOptStat(loc, mLocId, mLocName, mLocType, objId, objType,
                opt, pos, ext);
    }
}
