package com.iflytek.ui.ringshow;

/** A comment to post on a ring show. */
public class CommentData {

	public String content;
}
