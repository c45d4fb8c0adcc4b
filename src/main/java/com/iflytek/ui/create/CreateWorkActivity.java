package com.iflytek.ui.create;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;

/**
 * Host of the ring-making page (recording and text-to-speech), minimal: it shows the page's
 * title. Written so that the screens that start it by class build; the create area brings the
 * page itself (RecordRingFragment, TTSFragment) and replaces this.
 */
public class CreateWorkActivity extends AnimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_page);
        ((TextView) findViewById(R.id.host_title)).setText(R.string.host_title_creatework);
    }
}
