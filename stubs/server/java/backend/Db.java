// Part of the back-end stand-in: the in-memory H2 database, filled from the SQL files in stubs/server.
package backend;

import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.h2.tools.RunScript;

/** Callers hold the lock on Db.class (BackendServer does, for each request and for a reset). */
class Db {
	/** Loaded in this order, each followed by the files of the same kind that areas add: schema-erp.sql after schema.sql. */
	static final String[] SCRIPTS = { "static", "schema", "seed" };
	private static Connection conn;

	/** Drops everything and loads the scripts again: the data are back to the seed. */
	static void load(Path dir) throws Exception {
		if (conn == null) {
			// the driver itself, not DriverManager: under Robolectric this class and H2 live in its sandbox class loader
			conn = new org.h2.Driver().connect("jdbc:h2:mem:backend;DB_CLOSE_DELAY=-1", new Properties());
		}
		conn.createStatement().execute("DROP ALL OBJECTS");
		for (String kind : SCRIPTS) {
			List<Path> files = new ArrayList<>();
			files.add(dir.resolve(kind + ".sql"));
			try (Stream<Path> more = Files.list(dir)) {
				more.filter(p -> p.getFileName().toString().startsWith(kind + "-")).sorted().forEach(files::add);
			}
			for (Path file : files) {
				try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					RunScript.execute(conn, in);
				}
			}
		}
	}

	static List<Map<String, String>> rows(String sql, Object... args) throws Exception {
		try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, String>> rows = new ArrayList<>();
			while (rs.next()) {
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i), text(rs.getObject(i)));
				}
				rows.add(row);
			}
			return rows;
		}
	}

	/** The first row, or an empty map. */
	static Map<String, String> row(String sql, Object... args) throws Exception {
		List<Map<String, String>> rows = rows(sql, args);
		return rows.isEmpty() ? new LinkedHashMap<>() : rows.get(0);
	}

	/** The first column of the first row, or "". */
	static String value(String sql, Object... args) throws Exception {
		Map<String, String> row = row(sql, args);
		return row.isEmpty() ? "" : row.values().iterator().next();
	}

	static int update(String sql, Object... args) throws Exception {
		try (PreparedStatement st = prepare(sql, args)) {
			return st.executeUpdate();
		}
	}

	private static PreparedStatement prepare(String sql, Object... args) throws Exception {
		PreparedStatement st = conn.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i]);
		}
		return st;
	}

	/** Every value as the client wants it: never null, numbers without a trailing ".0". */
	static String text(Object v) throws SQLException {
		if (v == null) {
			return "";
		}
		if (v instanceof BigDecimal) {
			BigDecimal d = (BigDecimal) v;
			return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
		}
		if (v instanceof Clob) {
			Clob c = (Clob) v;
			return c.getSubString(1, (int) c.length());
		}
		if (v instanceof Timestamp) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Timestamp) v);
		}
		return v.toString();
	}
}
