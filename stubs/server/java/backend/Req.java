// Part of the back-end stand-in: one request, its form fields (query string and urlencoded body) and session.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Req {
	final String path;
	final Map<String, String> params = new LinkedHashMap<>();
	final byte[] body;
	/** JSESSIONID sent by the client, or the one BackendServer gives it with this reply. */
	String session;

	Req(HttpExchange ex) throws IOException {
		path = ex.getRequestURI().getPath();
		body = ex.getRequestBody().readAllBytes();
		form(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8));
		}
		String s = null;
		for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String c : cookies.split(";")) {
				if (c.trim().startsWith("JSESSIONID=")) {
					s = c.trim().substring(11);
				}
			}
		}
		session = s;
	}

	/** The field's value, "" when absent; the first value wins when a name repeats. */
	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (!name.isEmpty()) {
				params.putIfAbsent(name, value);
			}
		}
	}
}
