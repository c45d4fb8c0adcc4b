package stubserver;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in (see RingServer): writes one answer in the protocol's XML. An Answer
 * is the result element itself or an item of a list; it holds text fields, named lists of items
 * and, where the app reads JSON, one json payload.
 */
public class Answer {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	private final Map<String, List<Answer>> lists = new LinkedHashMap<String, List<Answer>>();

	/** A success answer (retcode 0000). */
	public static Answer ok() {
		return new Answer().put("retcode", "0000").put("retdesc", "成功");
	}

	/** A failure answer with the given code and description. */
	public static Answer fail(String code, String desc) {
		return new Answer().put("retcode", code).put("retdesc", desc);
	}

	/** An item of a list. */
	public static Answer item() {
		return new Answer();
	}

	/** Sets a field; a null value leaves it out. */
	public Answer put(String name, Object value) {
		if (value != null) {
			fields.put(name, String.valueOf(value));
		}
		return this;
	}

	/** Sets the named list of items. */
	public Answer list(String name, List<Answer> items) {
		lists.put(name, items);
		return this;
	}

	public String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		write(sb, "result");
		return sb.toString();
	}

	private void write(StringBuilder sb, String element) {
		sb.append('<').append(element).append('>');
		for (Map.Entry<String, String> f : fields.entrySet()) {
			sb.append('<').append(f.getKey()).append('>').append(escape(f.getValue()))
					.append("</").append(f.getKey()).append('>');
		}
		for (Map.Entry<String, List<Answer>> l : lists.entrySet()) {
			sb.append("<list name=\"").append(escape(l.getKey())).append("\">");
			for (Iterator<Answer> it = l.getValue().iterator(); it.hasNext();) {
				it.next().write(sb, "item");
			}
			sb.append("</list>");
		}
		sb.append("</").append(element).append(">\n");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
