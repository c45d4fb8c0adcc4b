package com.iflytek.ui.sharehelper;

/**
 * A screen's keeper of the share channels' sign-ins: the screen makes one and hands it to each of
 * its share dialogs (com.iflytek.control.dialog.ShareDialog and its kin), so that a channel signed
 * in from one dialog stays signed in for the screen's next.
 */
public class AuthorizeManager {

    public AuthorizeManager() {
    }
}
