package com.iflytek.ui.setring;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;

/**
 * Host of the 选择铃声 page, minimal: it shows the page's title. Written so that the screens that
 * start it by class build; the page itself belongs to the mine area, which replaces this.
 */
public class SelectRingActivity extends AnimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_page);
        ((TextView) findViewById(R.id.host_title)).setText(R.string.host_title_selectring);
    }
}
