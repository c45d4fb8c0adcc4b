package com.iflytek.http.protocol.askringres;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;
import java.util.ArrayList;

/** One page of the square of asks (rings users ask for), newest first. */
public class QueryAskRingListResult extends BasePageResult {
    private static final long serialVersionUID = 1L;

    public ArrayList mAskRingItems = new ArrayList();

    /** Appends the next page's asks and takes its paging state. */
    public void merge(BasePageResult other) {
        super.merge(other);
        if (other instanceof QueryAskRingListResult) {
            mAskRingItems.addAll(((QueryAskRingListResult) other).mAskRingItems);
        }
    }

    /** An ask: who asked, what for, its reward and status ("2": an answer was accepted, closed). */
    public static class AskRingItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String mId;
        public String mDesc;
        public String mUserId;
        public String mUserName;
        public String mUserPicUrl;
        public String mTime;
        public String mAskStatus;
        public String mRewards;
        /** What the asker gained by accepting an answer. */
        public int mGain;
        public int mAnswerCount;
        /** The accepted answer, or the latest one; null when nobody answered. */
        public AnswerInfo mAnswerInfo;
    }

    /** An answer to an ask: who answered, the words and the ring given. */
    public static class AnswerInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String mId;
        public String mUserId;
        public String mUserName;
        public String mUserPicUrl;
        public String mContent;
        public String mTime;
        public RingResItem mRingItem;
        /** Whether the asker accepted this answer. */
        public boolean mIsTaked;

        /** An answer worth showing: it has an id and a ring. */
        public boolean isValid() {
            return mId != null && mId.length() > 0 && mRingItem != null;
        }
    }
}
