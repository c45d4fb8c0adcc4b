/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice / com.baidu.frontia; not served by any package registry): a plain stand-in that records what the app asks.
 * The Application base that the SDK asks apps to extend; the stand-in adds nothing to Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
