/*
 * Holds the server's answer to a version check; the two getters return the update flag and the
 * offered version exactly as the fields hold them.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;

/** Whether a newer client exists: needUpdate "0" none, "1" offered, "2" forced. */
public class CheckVersionResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mNeedUpdate;
	public String mUpdateVersion;
	public String mDownloadUrl;
	public String mDescription;

	public String getNeedUpdate() {
		return mNeedUpdate;
	}

	public String getUpdateVersion() {
		return mUpdateVersion;
	}
}
