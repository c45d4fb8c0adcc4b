package com.iflytek.http.protocol.queryfreesendskin;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/** A page of the themes a ring can be sent as a gift in (FreeSendTheme items). */
public class FreeSendThemeResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public List mFreeSendThemeList = new ArrayList();
}
