package com.iflytek.callshow.event;

/** The result type of the call-show tag list request. */
public class CallShowTagListDataEvent {
}
