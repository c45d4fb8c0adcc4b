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

    /** The tip that a list has no more items. */
    public void toastNoMore() {
        toast(com.iflytek.ringdiyclient.phonerings.R.string.toast_no_more);
    }

    @Override
    public void onDestroy() {
        mUIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
