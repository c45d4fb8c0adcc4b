package com.iflytek.crop;

import java.util.List;

/** A row of up to four photos of one day in an album's photo list. */
public class PhotoRow {

	public String date;
	public List photos;
}
