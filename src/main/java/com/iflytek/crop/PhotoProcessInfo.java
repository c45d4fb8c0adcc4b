package com.iflytek.crop;

import java.io.Serializable;

/** The outcome of processing a picked photo: its file and the processed copy. */
public class PhotoProcessInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String srcPath;
	public String destPath;
}
