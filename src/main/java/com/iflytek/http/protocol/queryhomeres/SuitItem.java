package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A ring suit: a colour ring, a ringtone, an alarm and a message sound that go together, set in
 * one step or one by one.
 */
public class SuitItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The kinds of the suit's rings. */
	public static final String KIND_COLORRING = "cr";
	public static final String KIND_RING = "ring";
	public static final String KIND_ALARM = "alarm";
	public static final String KIND_SMS = "sms";

	public String mSuitNo;
	public String mSuitName;
	public ArrayList<SuitRing> mRings = new ArrayList<SuitRing>();

	public SuitRing getColorring() {
		return ring(KIND_COLORRING);
	}

	public SuitRing getPhoneRing() {
		return ring(KIND_RING);
	}

	public SuitRing getAlarm() {
		return ring(KIND_ALARM);
	}

	public SuitRing getSms() {
		return ring(KIND_SMS);
	}

	private SuitRing ring(String kind) {
		for (SuitRing r : mRings) {
			if (kind.equals(r.mKind)) {
				return r;
			}
		}
		return null;
	}

	/** One ring of a suit, with what setting it gave (mSetStatus: 0 not yet, 1 set, 2 failed). */
	public static class SuitRing extends RingResItem {
		private static final long serialVersionUID = 1L;

		public String mKind;
		public String mWorkId;
		public String mWorkType;
		public String mResName;
		public String mSingerName;
		public int mSetStatus;
		private boolean mUnCheck;
		private boolean mCoolRing;

		/** Read from the server's keys: those of a ring, and kind, uncheck, coolring. */
		public SuitRing(JSONObject obj) {
			super(obj);
			mKind = obj.getString("kind");
			mWorkId = getId();
			mWorkType = getType();
			mResName = getTitle();
			mSingerName = mSinger;
			mUnCheck = "1".equals(obj.getString("uncheck"));
			mCoolRing = "1".equals(obj.getString("coolring"));
		}

		/** A colour ring that is ordered without the operator's confirming step. */
		public boolean isUnCheck() {
			return mUnCheck;
		}

		/** A "cool ring": set only where the config allows setting ringtones. */
		public boolean isCoolRingRes() {
			return mCoolRing;
		}
	}
}
