/*
 * Receives each tap on a MessageCallback row's action views, with the row's position and its ring.
 */
package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

/** The actions of a ring row of MessageCallback (the featured-ring list). */
public interface RingItemListener {
    void onClickPlay(int position, RingResItem item);

    void onClickOpen(int position, RingResItem item);

    void onClickSetColorRing(int position, RingResItem item);

    void onClickDownload(int position, RingResItem item);

    void onClickOnlyDownload(int position, RingResItem item);

    void onClickShare(int position, RingResItem item);

    void onClickComment(int position, RingResItem item);

    /**
     * Tap on the progress text shown while the open row's ring downloads.
     */
    void onClickDownloadCtrl(int position, RingResItem item);
}
