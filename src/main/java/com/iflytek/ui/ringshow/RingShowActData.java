package com.iflytek.ui.ringshow;

import com.iflytek.stat.Ext;

/** The statistics' extra for a release started from a ring-show activity: the activity's id and name. */
public class RingShowActData extends Ext {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
