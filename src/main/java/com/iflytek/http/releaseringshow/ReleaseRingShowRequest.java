/*
 * Builds the release request for one ring show: each text field of the item becomes a string
 * parameter, and the local ring file and the photos are read whole into memory and sent
 * Base64-encoded inside the request. The files are read in the constructor, so a missing or
 * unreadable file throws IOException before anything is sent.
 */
package com.iflytek.http.releaseringshow;

import android.util.Base64;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.ui.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Releases a ring show to the server (answer: S_RingShow_Result with the show's id). Its photos go
 * as img0, img1.. and a local ring file as wkfile, each in Base64.
 */
public class ReleaseRingShowRequest extends BaseRequest {

	public ReleaseRingShowRequest(RingShowReleaseItem item) throws IOException {
		super(290, "release_ringshow");
		mParams.addStringParam("id", item.id);
		mParams.addStringParam("userid", AppContext.getInstance().getUserId());
		mParams.addStringParam("rsname", item.rsname);
		mParams.addStringParam("wkname", item.wkname);
		mParams.addStringParam("wkno", item.wkno);
		mParams.addStringParam("wkurl", item.serverWkUrl);
		mParams.addStringParam("wksrc", item.wksrc);
		mParams.addStringParam("duration", item.duration);
		mParams.addStringParam("cnt", item.cnt);
		mParams.addStringParam("loc", item.loc);
		mParams.addStringParam("pmodel", item.pmodel);
		mParams.addStringParam("actno", item.actno);
		// With a null or empty wkurl no wkfile parameter is added at all.
		if (item.wkurl != null && item.wkurl.length() > 0) {
			mParams.addStringParam("wkfile", encode(item.wkurl));
		}
		// A null photo list adds nothing; three photos become img0, img1 and img2, in list order.
		for (int i = 0; item.tmpBimgs != null && i < item.tmpBimgs.size(); i++) {
			mParams.addStringParam("img" + i, encode(item.tmpBimgs.get(i)));
		}
	}

	private static String encode(String path) throws IOException {
		InputStream in = new FileInputStream(new File(path));
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			// NO_WRAP yields one string without line breaks, so it fits as a single parameter
			// value.
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} finally {
			in.close();
		}
	}
}
