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

    /** Shows or hides the title bar's actions (back and the confirm button). */
    public void setToolbarVisibility(int visibility) {
        View bar = findViewById(R.id.custom_toolbar);
        if (bar != null) {
            bar.setVisibility(visibility);
        }
    }

    public void setRightButtonText(String text) {
        View confirm = findViewById(R.id.custom_confirm);
        if (confirm instanceof android.widget.TextView) {
            ((android.widget.TextView) confirm).setText(text);
        }
    }

    /** The page's busy state: while busy (state >= 0) the confirm button takes no taps. */
    public void setState(int state, boolean busy) {
        View confirm = findViewById(R.id.custom_confirm);
        if (confirm != null) {
            confirm.setEnabled(state < 0 || !busy);
        }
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
