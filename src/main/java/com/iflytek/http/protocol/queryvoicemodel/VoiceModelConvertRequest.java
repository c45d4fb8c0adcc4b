package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Turns a recording (the uploaded file0: 16 kHz, mono, 16-bit PCM) into a voice model role's
 * voice; the server keeps the result and answers its address as an upload does (UploadScriptResult).
 */
public class VoiceModelConvertRequest extends BaseRequest {

	public VoiceModelConvertRequest(String roleId) {
		super(269, "voice_model_convert");
		mParams.addStringParam("roleid", roleId);
	}
}
