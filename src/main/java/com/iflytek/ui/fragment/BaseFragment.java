package com.iflytek.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.util.SparseArray;
import android.widget.Toast;

import com.iflytek.control.TimeoutListener;
import com.iflytek.control.WaitDialog;

/**
 * The base of the app's fragments. A fragment supplies its view in createView, runs its first
 * work in onHandleInitLogic once the view is attached, handles its UI messages in handleMessage
 * (sent through mHandler), and is told by its host when it becomes the visible page
 * (onPageStart) and stops being it (onPageEnd).
 */
public abstract class BaseFragment extends Fragment implements DialogInterface.OnCancelListener, TimeoutListener {

    /** A request timer without its own time runs this long. */
    public static final int DEFAULT_TIMEOUT = 30000;

    protected FragmentActivity mActivity;

    /** True while the fragment is the page the user sees. */
    protected boolean mIsActivated = false;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseFragment.this.handleMessage(msg);
        }
    };

    private Toast mToast;
    protected WaitDialog mWaitDialog;
    private final SparseArray mTimers = new SparseArray();

    /** Told when a page's switch in its host (a tab shown in place of another) starts and ends. */
    public interface OnFragmentSwitchListener {
        void onSwitchStart(BaseFragment target);

        void onSwitchEnd(BaseFragment target);
    }

    private OnFragmentSwitchListener mSwitchListener;

    /** The sign-in helper of the host, handed to share dialogs. */
    protected Object mAuthorizeManager;

    private boolean mInitDone = false;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void setFragmentSwitchListener(OnFragmentSwitchListener listener) {
        mSwitchListener = listener;
    }

    public void setAuthorizeManager(Object authorizeManager) {
        mAuthorizeManager = authorizeManager;
    }

    /**
     * Runs the fragment's first work (onHandleInitLogic) once: now when its view is attached,
     * else when it is (onActivityCreated).
     */
    public void handleInitLogic() {
        if (!mInitDone && getActivity() != null && getView() != null) {
            mInitDone = true;
            onHandleInitLogic();
        }
    }

    /** Opens a screen with the given enter and exit animations of the host. */
    public void startActivity(android.content.Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        if (mActivity != null) {
            mActivity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /** Opens a screen for a result (onActivityResult), with the given enter and exit animations. */
    public void startActivityForResult(android.content.Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        if (mActivity != null) {
            mActivity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /** A key the host hands to the page first; true when the page used it. */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        return false;
    }

    /** A page the host hides or shows in place of another: its switch ends when it is shown. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mSwitchListener != null) {
            mSwitchListener.onSwitchStart(this);
            mSwitchListener.onSwitchEnd(this);
        }
    }

    /** The fragment's first work, run once its view is attached to the host. */
    protected void onHandleInitLogic() {
    }

    protected void handleMessage(Message msg) {
    }

    /** Called with the state saved by onSaveInstanceState when the fragment is re-created. */
    protected void restoreState(Bundle savedState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) {
            mActivity = getActivity();
        }
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mInitDone) {
            mInitDone = true;
            onHandleInitLogic();
        }
    }

    /**
     * Starts the request's timer: after timeout ms (0: DEFAULT_TIMEOUT) onTickTimeout(id) is
     * called unless stopTimer(id) came first. A running timer of the same id starts again.
     */
    public void startTimer(final int id, int timeout) {
        stopTimer(id);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                mTimers.remove(id);
                onTickTimeout(id);
            }
        };
        mTimers.put(id, tick);
        mHandler.postDelayed(tick, timeout > 0 ? timeout : DEFAULT_TIMEOUT);
    }

    public void stopTimer(int id) {
        Runnable tick = (Runnable) mTimers.get(id);
        if (tick != null) {
            mHandler.removeCallbacks(tick);
            mTimers.remove(id);
        }
    }

    /** A request timer ran out. */
    protected void onTickTimeout(int id) {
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

    @Override
    public void onTimeout(WaitDialog dialog, int requestId) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /** The host shows this page. */
    public void onPageStart() {
        mIsActivated = true;
    }

    /** The host hides this page. */
    public void onPageEnd() {
        mIsActivated = false;
    }

    /** Runs r on the UI thread of the host (dropped once the fragment has no host). */
    public void runOnUiThread(Runnable r) {
        if (mActivity != null) {
            mActivity.runOnUiThread(r);
        }
    }

    /** The page-time statistics of the fragment's page: it comes to the front. */
    protected void flowerCollectorPageStart() {
        com.iflytek.sunflower.FlowerCollector.onPageStart(getClass().getSimpleName());
    }

    /** The page-time statistics of the fragment's page: it leaves the front. */
    protected void flowerCollectorPageEnd() {
        com.iflytek.sunflower.FlowerCollector.onPageEnd(getClass().getSimpleName());
    }

    public void toast(String text) {
        if (text == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void toast(int resId) {
        if (mActivity != null) {
            toast(mActivity.getString(resId));
        }
    }

    /** A tip with the place that shows it, for the log. */
    public void toast(int resId, String where) {
        toast(resId);
    }

    @Override
    public void onDestroy() {
        dismissWaitDialog();
        mTimers.clear();
        mHandler.removeCallbacksAndMessages(null);
        if (mToast != null) {
            mToast.cancel();
        }
        super.onDestroy();
    }
}
