package com.iflytek.crop;

import java.io.Serializable;

/** A photo of the phone's albums: its media id, name, file, thumbnail, time, size, and whether it is picked. */
public class PhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public String path;
	public String thumbPath;
	public long time;
	public long size;
	public boolean selected;

	public String getPath() {
		return path;
	}
}
