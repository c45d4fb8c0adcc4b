package com.iflytek.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Host of the 关于 page that the settings page opens, minimal: it shows the page's title.
 */
public class AboutContentActivity extends AnimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_page);
        ((TextView) findViewById(R.id.host_title)).setText(R.string.host_title_about);
    }
}
