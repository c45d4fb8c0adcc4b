package com.iflytek.control.dialog;

/**
 * A dialog that starts another screen for a result: its host hands the result back here from its
 * own onActivityResult.
 */
public interface ActivityResultDialog {
    void handleActivityResult(int requestCode, int resultCode);
}
