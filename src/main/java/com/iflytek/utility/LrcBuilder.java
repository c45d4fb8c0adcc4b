package com.iflytek.utility;

import com.lg.lrcview_master.LrcRow;

import java.util.ArrayList;
import java.util.List;

/** Lyric rows of a text read aloud: one row per sentence, timed by its share of the characters. */
public final class LrcBuilder {

	private LrcBuilder() {
	}

	/** The text's sentences (cut after punctuation) spread over duration ms. */
	public static List<LrcRow> buildRows(String text, int duration) {
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			cur.append(c);
			if ("，。！？；,.!?;\n".indexOf(c) >= 0) {
				addPart(parts, cur);
			}
		}
		addPart(parts, cur);
		int total = 0;
		for (String p : parts) {
			total += p.length();
		}
		List<LrcRow> rows = new ArrayList<LrcRow>();
		long done = 0;
		for (String p : parts) {
			rows.add(new LrcRow(total == 0 ? 0 : done * duration / total, p));
			done += p.length();
		}
		return rows;
	}

	private static void addPart(List<String> parts, StringBuilder cur) {
		String s = cur.toString().trim();
		if (s.length() > 0) {
			parts.add(s);
		}
		cur.setLength(0);
	}
}
