package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Makes the share page of a text-to-speech work: the work (if saved), its sample and template,
 * text, audio, share title and name. The answer is SaveWorkShareResult.
 */
public class SaveWorkShareRequest extends BaseRequest {

	public SaveWorkShareRequest(String workNo, String sampleId, String templateId, String text, String audioUrl,
			String shareTitle, String workName) {
		super(246, "s_work_sh");
		add("workno", workNo);
		add("sampleid", sampleId);
		add("tplid", templateId);
		add("text", text);
		add("url", audioUrl);
		add("title", shareTitle);
		add("name", workName);
		add("type", "1");
	}

	protected SaveWorkShareRequest(int typeId) {
		super(typeId, "s_work_sh");
	}

	protected final void add(String name, String value) {
		if (value != null) {
			mParams.addStringParam(name, value);
		}
	}
}
