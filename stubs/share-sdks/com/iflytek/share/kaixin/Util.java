/*
 * Stand-in for the Kaixin SDK (sign-in and sharing service) that the app carries repackaged under
 * com.iflytek.share.kaixin. No network is reached: the stand-in keeps one account, records each request it is asked
 * (Kaixin.ASKED) and answers as the service would, in its JSON.
 */
package com.iflytek.share.kaixin;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers for the API's answers. */
public class Util {

    /** The error code of an error answer, or null when the answer is no error. */
    public static String parseRequestError(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return json.has("error_code") ? json.getString("error_code") : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
