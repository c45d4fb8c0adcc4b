package com.iflytek.http.protocol.ttstemplate;

import java.io.Serializable;

/**
 * A sample of a text-to-speech template: its text (which the user may edit; defaultText is the
 * text as the server gave it), its background music and, for the default text, a ready-made
 * recording of it.
 */
public class TTSSample implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String text;
	public String defaultText;
	public String backaudio;
	public String sampleaudio;
}
