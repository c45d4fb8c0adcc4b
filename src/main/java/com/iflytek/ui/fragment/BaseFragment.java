package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * The base of the app's fragments. A fragment supplies its view in createView, runs its first
 * work in onHandleInitLogic once the view is attached, handles its UI messages in handleMessage
 * (sent through mHandler), and is told by its host when it becomes the visible page
 * (onPageStart) and stops being it (onPageEnd).
 */
public abstract class BaseFragment extends Fragment {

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

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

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
        onHandleInitLogic();
    }

    /** The host shows this page. */
    public void onPageStart() {
        mIsActivated = true;
    }

    /** The host hides this page. */
    public void onPageEnd() {
        mIsActivated = false;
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
        mHandler.removeCallbacksAndMessages(null);
        if (mToast != null) {
            mToast.cancel();
        }
        super.onDestroy();
    }
}
