package com.iflytek.ui.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;

/** The user's coins (金币): the amount the mine tab hands in ("amount", as its header shows it). */
public class GoldCoinActivity extends AnimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_page);
        ((TextView) findViewById(R.id.host_title)).setText(R.string.host_title_goldcoin);
        String amount = getIntent().getStringExtra("amount");
        TextView text = (TextView) findViewById(R.id.host_text);
        text.setVisibility(View.VISIBLE);
        text.setText(getString(R.string.goldcoin_amount, amount != null ? amount : "0"));
    }
}
