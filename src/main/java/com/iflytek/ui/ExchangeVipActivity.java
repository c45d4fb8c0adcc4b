package com.iflytek.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * The mine tab's 兑换VIP entry, titled only: no request, view or text of the code tells what VIP
 * is exchanged for or how (README, "Pages that stay titled").
 */
public class ExchangeVipActivity extends AnimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_page);
        ((TextView) findViewById(R.id.host_title)).setText(R.string.host_title_exchangevip);
    }
}
