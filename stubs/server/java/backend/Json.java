// Part of the back-end stand-in: a tiny JSON writer; every value is written as a string.
package backend;

import java.util.List;
import java.util.Map;

/**
 * Writes string maps as JSON objects, and arr joins them with commas; a null value becomes "", and
 * quote escapes control characters, U+2028 and U+2029.
 */
class Json {
	static String obj(Map<String, String> m) {
		StringBuilder b = new StringBuilder();
		obj(b, m);
		return b.toString();
	}

	static String arr(List<Map<String, String>> rows) {
		StringBuilder b = new StringBuilder("[");
		for (Map<String, String> m : rows) {
			if (b.length() > 1) {
				b.append(',');
			}
			obj(b, m);
		}
		return b.append(']').toString();
	}

	private static void obj(StringBuilder b, Map<String, String> m) {
		b.append('{');
		boolean first = true;
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (!first) {
				b.append(',');
			}
			first = false;
			quote(b, e.getKey());
			b.append(':');
			quote(b, e.getValue() == null ? "" : e.getValue());
		}
		b.append('}');
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
		}
		b.append('"');
	}
}
