package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseResult;

import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.utility.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The voice models (roles a recording can be turned into) the server offers. */
public class QueryVoiceModelResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * One voice model: its id, the name it is shown by and its picture's address; a voicer of the
	 * record screen (its number is the id's digits).
	 */
	public static class VoiceModelRole implements Serializable, VoiceChangeAdapter.VoiceChangeDataInterface {
		private static final long serialVersionUID = 1L;

		public String mId;
		public String mName;
		public String mPicUrl;

		@Override
		public String getTitle() {
			return mName;
		}

		@Override
		public int getId() {
			return NumberUtils.parseInt(mId == null ? null : mId.replaceAll("\\D", ""), 0);
		}

		/** 1: the picture is an address. */
		@Override
		public int getPicType() {
			return 1;
		}

		@Override
		public String getPicName() {
			return mPicUrl;
		}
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
