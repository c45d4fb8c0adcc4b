package com.iflytek.ui.helper;

/**
 * A helper that a screen leaves with the Application (MyApplication.helper) for the screen it opens
 * next.
 */
public class ApplicationHelper {
}
