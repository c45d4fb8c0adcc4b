package com.iflytek.ui.comment;

/** A choice of what to attach to a comment (SelectItem id) was tapped. */
public interface AddChoiceListener {
    void onAddChoice(String itemId);
}
