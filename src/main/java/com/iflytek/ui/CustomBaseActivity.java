package com.iflytek.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * A screen with its own title bar: the layout it sets may hold a back button (custom_back) and
 * a confirm button (custom_confirm); onInitView, run right after setContentView, ties them to
 * onBackClick and onConfirm.
 */
public abstract class CustomBaseActivity extends FragmentActivity {

    public abstract void onBackClick();

    public abstract void onConfirm();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onInitView();
    }

    protected void onInitView() {
        View back = findViewById(R.id.custom_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
        View confirm = findViewById(R.id.custom_confirm);
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirm();
                }
            });
        }
    }
}
