/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice / com.baidu.frontia; not served by any package registry): a plain stand-in.
 * The broadcast actions and extras by which the push service hands binds and messages to the app's receiver.
 */
package com.baidu.android.pushservice;

public class PushConstants {

    /** A message arrived for the app; its text is in {@link #EXTRA_PUSH_MESSAGE_STRING}. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    /** The answer to a method the app called ({@link #EXTRA_METHOD}), e.g. the bind of startWork. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
    public static final String EXTRA_EXTRA = "extra_extra_custom_content";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_msg";
    public static final String EXTRA_CONTENT = "content";

    public static final String METHOD_BIND = "method_bind";

    public static final int LOGIN_TYPE_API_KEY = 0;
    public static final int ERROR_SUCCESS = 0;
}
