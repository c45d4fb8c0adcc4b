package com.iflytek.http.protocol.queryexclusive;

import java.io.Serializable;

/** The authors' pages as a list shows them (ExclusiveTab each). */
public class QueryExclusiveTabResult {

	/** An author's page as a list shows it; a page opens from it ("excinfo"). */
	public static class ExclusiveTab implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mExclusiveId;
		public String mExclusiveName;
		public String mExclusiveDesc;
		public String mExclusiveUserId;
		/** Whether the user follows the author. */
		public boolean mIsMeEnjoyEd;

		public String getExclusiveId() {
			return mExclusiveId;
		}

		public String getExclusiveName() {
			return mExclusiveName;
		}

		public String getExclusiveDesc() {
			return mExclusiveDesc;
		}
	}
}
