package com.iflytek.control.dialog;

/**
 * A screen's listener for what its dialogs hand back. No dialog calls it yet; the members come
 * with the dialog that reports through it.
 */
public interface DialogListener {
}
