package com.iflytek.http.protocol.unsubscribe;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppContext;

/**
 * Cancels the DIY ring membership of the logged-in user's number (answer: BaseResult). The user
 * and number are taken from the app's config when the request is made.
 */
public class UnsubscribeRequest extends BaseRequest {

	public UnsubscribeRequest() {
		super(256, "unsubscribe");
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (config != null) {
			mParams.addStringParam("userid", config.getUserId());
			mParams.addStringParam("caller", config.getCaller());
		}
	}
}
