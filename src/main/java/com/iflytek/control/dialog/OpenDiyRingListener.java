package com.iflytek.control.dialog;

/**
 * The steps of opening the DIY ring service from its dialogs, each with the id of the opening task:
 * opened, OK or Cancel pressed on the offer, and entering the service's page.
 */
public interface OpenDiyRingListener {
    void onOpenDiyRingSuccess(int taskId);

    void onOpenDiyRingClickOK(int taskId);

    void onOpenDiyRingClickCancel(int taskId);

    void onOpenDiyRingEnter(int taskId);
}
