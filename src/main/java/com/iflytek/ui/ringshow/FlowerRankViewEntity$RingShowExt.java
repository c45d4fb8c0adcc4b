package com.iflytek.ui.ringshow;

import com.iflytek.stat.Ext;

/** The statistics' extra of a rank row: the show, its ring and its user. */
class FlowerRankViewEntity$RingShowExt extends Ext {

	private static final long serialVersionUID = 1L;

	final FlowerRankViewEntity entity;
	String id;
	String wkNo;
	String wkName;
	String rsName;
	String showerid;
	String showername;
	String showersex;

	FlowerRankViewEntity$RingShowExt(FlowerRankViewEntity entity) {
		this.entity = entity;
	}
}
