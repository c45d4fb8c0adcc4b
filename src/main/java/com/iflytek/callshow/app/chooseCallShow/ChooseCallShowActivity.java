/*
 * Hosts ChooseCallShowMainFragment in chooseCallShowFrame after storing -1 as the local version
 * number, and on every resume searches the call-show database for a fixed phone-number string on a
 * background thread.
 */
package com.iflytek.callshow.app.chooseCallShow;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.iflytek.callshow.db.CallShowDbHelper;
import com.iflytek.callshow.request.UpdateTelNoFileRequest;
import com.iflytek.ringdiyclient.phonerings.R;

public class ChooseCallShowActivity extends FragmentActivity{

    private ChooseCallShowMainFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UpdateTelNoFileRequest.saveLocalVersionNo(-1);

        setContentView(R.layout.choose_call_show_activity);

        fragment = new ChooseCallShowMainFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.chooseCallShowFrame, fragment)
                .commitAllowingStateLoss();

    }

    @Override
    protected void onResume() {
        super.onResume();

        startSearch("13000000000");
    }

    public void startSearch(String phoneNo) {
        // The AsyncTask keeps the database search off the main thread. Its result is dropped and
        // null is returned, so nothing is handed back to the UI.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(final String... phoneNo) {
                CallShowDbHelper.searchCallShow(phoneNo[0]);
                return null;
            }

        }.execute(phoneNo);
    }
}
