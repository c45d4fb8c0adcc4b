/*
 * Opens the soft keyboard on the comment bar's field when a Timer fires this task. The field and
 * the InputMethodManager it uses come from the comment bar.
 */
package com.iflytek.control;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/** Opens the keyboard for the comment bar's field (from the Timer thread, through the field's thread). */
class ShowKeyboardTask extends TimerTask {

    private final KuRingCommentView view;
    private final EditText edit;

    ShowKeyboardTask(KuRingCommentView view, EditText edit) {
        this.view = view;
        this.edit = edit;
    }

    @Override
    public void run() {
        edit.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may give null here, and then the keyboard stays closed.
                if (imm != null) {
                    // SHOW_IMPLICIT makes this an implicit request rather than a forced one.
                    imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
