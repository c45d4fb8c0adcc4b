package com.iflytek.callshow.utils;

public class Constants {
    /** The state name a theme reports once its call screen has ended (the call is over or hung up). */
    public static final String STATE_CONNECTOUT = "ConnectOut";
}
