package com.iflytek.callshow.event;

/** Posted on the module's event bus when the server's permission guide for this phone has come. */
public class PhonePrivilegeEvent {

    /** The guide's text: how to let the app show its call screen on this phone. */
    public final String settingDoc;

    public PhonePrivilegeEvent(String settingDoc) {
        this.settingDoc = settingDoc;
    }
}
