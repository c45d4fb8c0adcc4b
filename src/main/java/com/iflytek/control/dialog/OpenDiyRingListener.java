package com.iflytek.control.dialog;

import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;

/**
 * The steps of opening the DIY ring service from its dialogs, each with the id of the opening task:
 * opened, OK or Cancel pressed on the offer, and entering the service's page; an opening the
 * server takes as a task hands its task (result) on.
 */
public interface OpenDiyRingListener {
    void onOpenDiyRingTaskSuccess(S_task_syncResult result, int taskId);

    void onOpenDiyRingSuccess(int taskId);

    void onOpenDiyRingClickOK(int taskId);

    void onOpenDiyRingClickCancel(int taskId);

    void onOpenDiyRingEnter(int taskId);
}
