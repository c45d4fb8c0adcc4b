/*
 * Sends one request for this phone model's permission guide and, when a non-empty guide comes
 * back, posts it on the application's event bus; failures are only logged and nothing retries
 * them.
 */
package com.iflytek.callshow.request;

import android.text.TextUtils;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.BaseData;
import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.event.PhonePrivilegeEvent;
import com.iflytek.callshow.utils.log.Logger;

import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestJsonHandler;
import in.srain.cube.request.SimpleRequest;

/**
 * Asks the server for the guide that tells how to let the app show its call screen on this phone
 * model (getPhoneSettingDoc/?model=...), and posts it as a PhonePrivilegeEvent.
 */
public class PhonePrivilegeRequest {

    public static void quest() {
        SimpleRequest<JsonData> request = new SimpleRequest<JsonData>(new RequestJsonHandler() {
            @Override
            public void onRequestFinish(JsonData data) {
                // A missing or unsuccessful answer posts nothing for this call.
                if (data == null || !AppTools.checkJsonSuccess(data)) {
                    Logger.log().e("phone setting doc: no answer");
                    return;
                }
                String doc = data.optJson("data").optString("doc");
                // An empty or absent doc is dropped, so every PhonePrivilegeEvent posted here
                // carries text.
                if (!TextUtils.isEmpty(doc)) {
                    CallShowApplication.getInstance().getEventBus().post(new PhonePrivilegeEvent(doc));
                }
            }

            @Override
            public void onRequestFail(FailData failData) {
                Logger.log().e("phone setting doc request failed");
            }
        });
        // The model comes from BaseData.pHONE_MODEL, which starts as Build.MODEL.
        request.getRequestData().setRequestUrl(Const.QUERY_PHONE_DOC).addQueryData("model", BaseData.pHONE_MODEL);
        request.send();
    }
}
