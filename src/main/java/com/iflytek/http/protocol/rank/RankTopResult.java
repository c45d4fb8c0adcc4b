/*
 * A BaseResult that adds no fields besides its serial version.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BaseResult;

/** The ring ranks. */
public class RankTopResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
