package com.iflytek.control;

/** Told of the text of a {@link ListHistoryEditText} before and after each edit. */
public interface TextChangeListener {
    void beforeEditTextChange(String s);

    void afterEditTextChange(String s);
}
