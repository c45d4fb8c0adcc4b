package com.iflytek.ui.ringshow;

import java.io.Serializable;

/** A ring handed to the release page from outside: its name and its address or file. */
public class AudioRes implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String url;
	public String path;
}
