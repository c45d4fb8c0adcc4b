package com.iflytek.control.dialog;

/** Told which button of a {@link ConfirmDialog} was pressed. */
public interface ConfirmClickListener {
    void onClickOk();

    void onClickCancel();
}
