package com.iflytek.utility;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.iflytek.ringdiyclient.phonerings.R;

/** Tells the user a field must not be empty: the field shakes and takes the focus. */
public class EmptyInputAlert {

    public static void show(View field) {
        field.requestFocus();
        field.startAnimation(AnimationUtils.loadAnimation(field.getContext(), R.anim.shake));
    }
}
