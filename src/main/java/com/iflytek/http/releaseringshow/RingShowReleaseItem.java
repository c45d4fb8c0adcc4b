package com.iflytek.http.releaseringshow;

import java.io.Serializable;
import java.util.ArrayList;

/** A ring show the user releases: what it shows, its local id and how far its release went. */
public class RingShowReleaseItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int STATUS_WAITING = 0;
	public static final int STATUS_RELEASING = 1;
	public static final int STATUS_DONE = 2;
	public static final int STATUS_FAILED = 3;

	/** The show's local id (its uuid until the server gives it one). */
	public String id;

	/** The local id the release broadcasts carry. */
	public long uuid = System.currentTimeMillis();

	public int mReleaseStatus = STATUS_WAITING;

	/** The ring's name shown with the show, and the work's name where the ring is uploaded. */
	public String rsname;
	public String wkname;

	/** A library ring's number, or the local ring file to upload (wkurl), or a ring's address on the server. */
	public String wkno;
	public String wkurl;
	public String serverWkUrl;
	public String wksrc;
	public String duration;

	/** The mood text, the location and the phone model shown with the show. */
	public String cnt;
	public String loc;
	public String pmodel;

	/** The campaign the show takes part in. */
	public String actno;

	/** The chosen photos (local files). */
	public ArrayList<String> tmpBimgs;

	public boolean showDialog;
	public String mFromLoc;

	public RingShowReleaseItem() {
		id = String.valueOf(uuid);
	}

	/** A copy with its own photo list. */
	public RingShowReleaseItem newCopy() {
		RingShowReleaseItem c = new RingShowReleaseItem();
		c.id = id;
		c.uuid = uuid;
		c.mReleaseStatus = mReleaseStatus;
		c.rsname = rsname;
		c.wkname = wkname;
		c.wkno = wkno;
		c.wkurl = wkurl;
		c.serverWkUrl = serverWkUrl;
		c.wksrc = wksrc;
		c.duration = duration;
		c.cnt = cnt;
		c.loc = loc;
		c.pmodel = pmodel;
		c.actno = actno;
		c.tmpBimgs = tmpBimgs != null ? new ArrayList<String>(tmpBimgs) : null;
		c.showDialog = showDialog;
		c.mFromLoc = mFromLoc;
		return c;
	}
}
