package com.iflytek.http.protocol.s_work_sh;

/** Makes the share page of a recorded work (type 2): work, voicer, audio, share title and name. */
public class VoiceSHRequest extends SaveWorkShareRequest {

	public VoiceSHRequest(String workNo, String tplId, String audioUrl, String shareTitle, String workName) {
		super(247);
		add("workno", workNo);
		add("tplid", tplId);
		add("url", audioUrl);
		add("title", shareTitle);
		add("name", workName);
		add("type", "2");
	}
}
