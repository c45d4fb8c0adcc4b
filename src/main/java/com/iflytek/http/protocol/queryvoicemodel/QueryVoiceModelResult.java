package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The voice models (roles a recording can be turned into) the server offers. */
public class QueryVoiceModelResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/** One voice model: its id and the name it is shown by. */
	public static class VoiceModelRole implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mId;
		public String mName;
	}

	private final ArrayList mRoles = new ArrayList();

	public void addRole(VoiceModelRole role) {
		if (role != null && role.mId != null) {
			mRoles.add(role);
		}
	}

	public int getRoleCount() {
		return mRoles.size();
	}

	public List getRoleList() {
		return mRoles;
	}
}
