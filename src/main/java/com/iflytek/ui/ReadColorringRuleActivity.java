package com.iflytek.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * The 彩铃规则 page that the settings page opens, titled only: no request, text or address of the
 * code holds the rules (README, "Pages that stay titled").
 */
public class ReadColorringRuleActivity extends AnimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_page);
        ((TextView) findViewById(R.id.host_title)).setText(R.string.host_title_colorring_rule);
    }
}
