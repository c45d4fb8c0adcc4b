package com.iflytek.ui.comment;

/** Reads the attach choices (SelectItem) of res/xml/select_pic_ring_items.xml; KuRingCommentView reads them itself. */
public class SelectItemParser {
}
