package com.iflytek.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Host of the 明星专区 page, minimal: it shows the page's title. Written so that the screens that
 * start it by class build; the page itself belongs to the lists area, which replaces this.
 */
public class StarZoneActivity extends AnimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_page);
        ((TextView) findViewById(R.id.host_title)).setText(R.string.host_title_starzone);
    }
}
