package com.iflytek.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Reading of the app's XML files. */
public final class XmlUtil {

	private XmlUtil() {
	}

	/**
	 * The text of the element tag the parser stands at (its start tag), trimmed; the parser is left
	 * at its end tag.
	 */
	public static String readText(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		StringBuilder text = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no end of " + tag);
			}
		}
		return text.toString().trim();
	}
}
