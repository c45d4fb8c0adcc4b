package com.iflytek.http.protocol.ttstemplate;

/** Hears a TemplateRequest: its start (queued or not), its pages, the end of the list, an error. */
public interface TemplateRequestListener {
	void onTemplateRequestStart(int arg, boolean queue);

	void onTemplateRequestComplte(TTSTemplateResult result);

	void onTemplateRequestError(String code, String msg);

	void onTemplateNoMore();

	void onTemplateRequestMoreComplete(TTSTemplateResult result);
}
