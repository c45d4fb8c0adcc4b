package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.iflytek.ui.AnimationActivity;

/**
 * The base of the view entities that load their content in the background: onAsyncAction runs
 * the loading once the view is built (posted, so the host has attached the view by then), and UI work comes back through mUIHandler to
 * handleOtherUIMessage. Carries the statistics location (mLoc, mLocName, mLocType, mLocId) the
 * entity reports under.
 */
public abstract class BaseBLIViewEntity extends BaseViewEntity {

    protected String mLoc;
    protected String mLocName;
    protected String mLocType;
    protected String mLocId;

    protected Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleOtherUIMessage(msg);
        }
    };

    public BaseBLIViewEntity(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
    }

    private boolean mAsyncActionPosted = false;

    @Override
    public View getView() {
        View view = super.getView();
        if (!mAsyncActionPosted) {
            mAsyncActionPosted = true;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAsyncAction();
                }
            });
        }
        return view;
    }

    /** The background loading of the entity's content, run once after the view is built. */
    protected void onAsyncAction() {
    }

    /** A message sent through mUIHandler, handled on the UI thread. */
    protected void handleOtherUIMessage(Message msg) {
    }

    protected void handleOtherCommand(int command) {
    }

    /** A request timer without its own time runs this long. */
    public static final int DEFAULT_TIMEOUT = 30000;

    private final android.util.SparseArray mTimers = new android.util.SparseArray();

    /**
     * Starts the request's timer: after timeout ms (0: DEFAULT_TIMEOUT) onTimeout(null, id) is
     * called unless stopTimer(id) came first. A running timer of the same id starts again.
     */
    public void startTimer(final int id, int timeout) {
        stopTimer(id);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                mTimers.remove(id);
                onTimeout(null, id);
            }
        };
        mTimers.put(id, tick);
        mUIHandler.postDelayed(tick, timeout > 0 ? timeout : DEFAULT_TIMEOUT);
    }

    public void stopTimer(int id) {
        Runnable tick = (Runnable) mTimers.get(id);
        if (tick != null) {
            mUIHandler.removeCallbacks(tick);
            mTimers.remove(id);
        }
    }

    public void stopAllTimer() {
        for (int i = 0; i < mTimers.size(); i++) {
            mUIHandler.removeCallbacks((Runnable) mTimers.valueAt(i));
        }
        mTimers.clear();
    }

    /** The time of a list's refresh as its pull-to-refresh header shows it ("更新于 12-16 13:55"). */
    public static String formatRefreshTime() {
        return "更新于 " + new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date());
    }

    /** The tip that a list has no more items. */
    public void toastNoMore() {
        toast(com.iflytek.ringdiyclient.phonerings.R.string.toast_no_more);
    }

    @Override
    public void onDestroy() {
        stopAllTimer();
        dismissWaitDialog();
        mUIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
