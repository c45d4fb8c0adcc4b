package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for the pictures the splash screen shows. */
public class QuerySplashImagesRequest extends BaseRequest {

	public QuerySplashImagesRequest() {
		super(241, "q_splash_images");
	}
}
