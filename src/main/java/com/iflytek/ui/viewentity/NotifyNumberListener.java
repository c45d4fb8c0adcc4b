package com.iflytek.ui.viewentity;

/** Hears how many items a list page (entity) of a screen now holds, e.g. for its tab's label. */
public interface NotifyNumberListener {
    void onNotifyNumber(Object entity, int size);
}
