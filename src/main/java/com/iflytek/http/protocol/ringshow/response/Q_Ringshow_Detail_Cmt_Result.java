/*
 * Paged list of comments on a post that grows as merge appends the other page's comments after the
 * base merge. addItem and merge both do nothing while mComments is null, and addItem reports
 * whether it inserted.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;

import java.util.ArrayList;

/**
 * 晒客的评论列表
 * 
 */
public class Q_Ringshow_Detail_Cmt_Result extends BasePageResult {

	private static final long serialVersionUID = 4229079279715656260L;

	public ArrayList mComments;

	public boolean addItem(int position, CommentItem item) {

		boolean result = false;

		if (mComments != null) {
			// The position must lie between 0 and the current size, or ArrayList throws
			// IndexOutOfBoundsException.
			mComments.add(position, item);
			result = true;
		}

		return result;
	}

	@Override
	public void merge(BasePageResult result) {
		super.merge(result);

		if (result != null && mComments != null
				&& result instanceof Q_Ringshow_Detail_Cmt_Result) {

			ArrayList cmt = ((Q_Ringshow_Detail_Cmt_Result) result).mComments;

			if (cmt != null && cmt.size() > 0) {
				mComments.addAll(cmt);
			}
		}
	}

}
