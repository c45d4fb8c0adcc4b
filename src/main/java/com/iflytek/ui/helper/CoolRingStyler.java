package com.iflytek.ui.helper;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The look of a cool (DIY) colour ring's button: its label in the cool ring colour; pressed shows
 * the pressed colour.
 */
public class CoolRingStyler {

    public static void applyStyle(Activity activity, TextView label, TextView button, boolean pressed) {
        int color = Color.parseColor(pressed ? "#c94a8e" : "#f562b0");
        label.setTextColor(color);
        if (button != label) {
            button.setTextColor(color);
        }
    }
}
