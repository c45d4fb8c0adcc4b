package com.iflytek.http.protocol.queryhomeres;

import java.io.Serializable;

/** An entry of the albums and activities list: an album of rings or an activity page, with its cover. */
public class KuRingResItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String TYPE_ALBUM = "1";
	public static final String TYPE_ACTIVITY = "2";

	public String mType;
	/** The entry's cover picture. */
	public String mImgUrl;
	public AlbumItem mAlbumItem;
	public ActItem mActItem;

	public boolean isAlbum() {
		return TYPE_ALBUM.equals(mType);
	}

	public boolean isActivity() {
		return TYPE_ACTIVITY.equals(mType);
	}

	/** An album: its number and name. */
	public static class AlbumItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mAlbumNo;
		public String mAlbumName;
	}

	/** An activity: its number, name, page address, words and picture. */
	public static class ActItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mActNo;
		public String mActName;
		public String mLinkUrl;
		public String mIntro;
		public String mImgUrl;
	}
}
