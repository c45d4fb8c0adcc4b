package com.iflytek.cache;

import java.io.Serializable;
import java.util.ArrayList;

/** The works the current user has praised, by id. */
public class PraiseWork implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList mPraiseWorkIds;
}
