package com.iflytek.ui.fragment;

import android.os.Bundle;

/**
 * The base of the fragments that load their content in the background: after the first work,
 * onAsyncAction runs the loading; cancelAllRequest drops what is still pending when the fragment
 * goes away; other commands arrive through handleOtherCommand.
 */
public abstract class BaseBLIVFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onAsyncAction();
    }

    /** The background loading of the fragment's content. */
    protected void onAsyncAction() {
    }

    /** Drops the requests still pending; called when the fragment is destroyed. */
    protected void cancelAllRequest() {
    }

    protected void handleOtherCommand(int command) {
    }

    @Override
    public void onDestroy() {
        cancelAllRequest();
        super.onDestroy();
    }
}
