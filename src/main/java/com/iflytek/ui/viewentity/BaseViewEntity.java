package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.control.TimeoutListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.sharehelper.AuthorizeManager;

/**
 * A part of a screen that its host (an activity or fragment) creates with (context, application,
 * activity, ...): it supplies its view through createView (built once, on the first getView), a
 * title and a menu tip for the host's title bar, and follows the host's lifecycle (onResume,
 * onPause, onDestroy, onActivityResult, onKeyDown).
 */
public abstract class BaseViewEntity implements DialogInterface.OnCancelListener, TimeoutListener {

    protected Context mContext;
    protected Application mApplication;
    public AnimationActivity mActivity;

    protected WaitDialog mWaitDialog;

    /** The screen's keeper of share sign-ins, for its share dialogs. */
    protected AuthorizeManager mAuthorizeManager = new AuthorizeManager();

    private View mView;

    public BaseViewEntity(Context context, Application application, AnimationActivity activity) {
        mContext = context;
        mApplication = application;
        mActivity = activity;
    }

    protected abstract View createView();

    /** The entity's view, built on the first call. */
    public View getView() {
        if (mView == null) {
            mView = createView();
        }
        return mView;
    }

    /** The text the host's title bar shows; null keeps the host's own. */
    public CharSequence getTitle() {
        return null;
    }

    /** The text of the host's right-hand menu button; null for none. */
    public String getMenuTip() {
        return null;
    }

    public void onResume() {
    }

    /** The page-time statistics of the entity's page: it comes to the front. */
    public void flowerCollectorPageStart() {
        com.iflytek.sunflower.FlowerCollector.onPageStart(getClass().getSimpleName());
    }

    /** The page-time statistics of the entity's page: it leaves the front. */
    public void flowerCollectorPageEnd() {
        com.iflytek.sunflower.FlowerCollector.onPageEnd(getClass().getSimpleName());
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** A result for the host: a share sign-in's goes to the entity's AuthorizeManager. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAuthorizeManager.onActivityResult(requestCode, resultCode, data);
    }

    /** True when the entity handled the key, so the host does not. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /** A request's wait dialog or timer timed out (dialog is null for a timer). */
    @Override
    public void onTimeout(WaitDialog dialog, int requestId) {
    }

    /**
     * Shows the wait dialog for the request (replacing one still showing); after timeout ms (0:
     * never) it closes and onTimeout is called. Cancelling it calls onCancel.
     */
    public void showWaitDialog(boolean cancelable, int timeout, int requestId) {
        dismissWaitDialog();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mWaitDialog = new WaitDialog(mActivity);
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

    public void toast(String text) {
        if (mActivity != null) {
            mActivity.toast(text);
        }
    }

    public void toast(int resId) {
        if (mActivity != null) {
            mActivity.toast(resId);
        }
    }

    /** A tip with the place that shows it, for the log. */
    public void toast(int resId, String where) {
        toast(resId);
    }
}
