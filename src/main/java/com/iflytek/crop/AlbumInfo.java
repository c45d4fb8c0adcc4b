package com.iflytek.crop;

/** An album (a media bucket) of the phone: its id, name, cover photo and number of photos. */
public class AlbumInfo {

	public String albumId;
	public String albumName;
	public String coverPath;
	public int photoCount;
}
