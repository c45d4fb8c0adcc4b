/*
 * Stand-in for the pull-to-refresh library fork (not served by any registry): the listener of its back-to-top
 * button, under the shortened name the app's code uses.
 */
package com.handmark.pulltorefresh.library;

public interface y {

    /** The back-to-top button was tapped; the refreshable view is already back at its top. */
    void onClickBackTop();
}
