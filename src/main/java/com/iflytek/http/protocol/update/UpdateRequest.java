package com.iflytek.http.protocol.update;

import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.BaseRequest;

/** Asks whether a client newer than this one exists (answer: CheckVersionResult). */
public class UpdateRequest extends BaseRequest {

	public UpdateRequest(AppConfig config) {
		super(164, "check_version");
		mParams.addStringParam("version", config.getVersionName());
	}
}
