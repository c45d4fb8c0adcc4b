/*
 * Stand-in for the pull-to-refresh library fork (not served by any registry): the listener of its back-to-top
 * button (the fork's own addition; named here by what it does).
 */
package com.handmark.pulltorefresh.library;

public interface OnClickBackTopListener {

    /** The back-to-top button was tapped; the refreshable view is already back at its top. */
    void onClickBackTop();
}
