package com.iflytek.crop;

/** The day heading rows of photos in an album's photo list. */
public class PhotoTitle {

	public final String date;

	public PhotoTitle(String date) {
		this.date = date;
	}
}
