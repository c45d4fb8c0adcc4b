/*
 * Stand-in for the xUtils library (com.lidroid.xutils); xUtils 2 is not served by any package registry.
 * The HTTP entry point; only the file download is here (what the call-show list's download handler needs).
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpUtils {

    /** Downloads the url into the target file on a background thread. */
    public HttpHandler download(String url, String target, RequestCallBack callBack) {
        HttpHandler handler = new HttpHandler(url, target, callBack);
        Thread thread = new Thread(handler, "HttpUtils download");
        thread.setDaemon(true);
        thread.start();
        return handler;
    }
}
