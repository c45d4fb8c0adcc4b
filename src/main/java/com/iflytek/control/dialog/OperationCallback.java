package com.iflytek.control.dialog;

/**
 * The outcome of an account operation run from a dialog (binding a phone number): done, failed,
 * given up, or done with another number than the one bound before.
 */
public interface OperationCallback {
    void onSuccess();

    void onFailed();

    void onCancel();

    void onCallerChanged();
}
