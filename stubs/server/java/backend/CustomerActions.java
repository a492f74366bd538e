// Part of the back-end stand-in: the agents' buy and rent customers (erp.android Buy*/Rent* screens): lists, details,
// phone reveal, edits and registration, and the sections of the registration form. The scope, the per-record rights, the
// duplicate check and the follow-ups are ErpHouseActions' and TrackActions', for the customers' case types too.
package backend;

import static backend.BackendServer.on;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CustomerActions {
	private static final String SELECT = "SELECT H.*, A.USER_NAME, A.USER_MOBILE, A.USER_PHOTO_MIN, COALESCE(D.DEPT_NAME, '') AS DEPT_NAME"
			+ " FROM ERP_CUST H JOIN ERP_AGENT A ON A.USER_ID = H.USER_ID LEFT JOIN ERP_DEPT D ON D.DEPT_ID = H.DEPT_ID";
	/** The edit and registration fields and their columns. */
	private static final String[][] FIELDS = { { "CUST_NAME", "CUST_NAME" }, { "PHONE", "CELL_PHONE" },
			{ "HOUSE_PRICE_LOW", "PRICE_LOW" }, { "HOUSE_PRICE_HIGH", "PRICE_HIGH" }, { "HOUSE_AREA_LOW", "AREA_LOW" },
			{ "HOUSE_AREA_HIGH", "AREA_HIGH" }, { "HOUSE_ROOM", "ROOM" }, { "HOUSE_ROOM_1", "ROOM_1" },
			{ "HOUSE_FLOOR_LOW", "FLOOR_LOW" }, { "HOUSE_FLOOR_HIGH", "FLOOR_HIGH" }, { "CUST_SEX", "CUST_SEX" },
			{ "CUST_MEMO", "MEMO" }, { "CUST_REQUEST", "REQUEST" }, { "HOUSE_USEAGE", "USEAGE" }, { "HOUSE_TYPE", "TYPE" },
			{ "REPEAT_FLAG", "REPEAT_FLAG" } };

	static void register() {
		TrackActions.CASES.put("BUY_CUST", new String[] { "ERP_CUST", "CUST_ID", "CUST_NO", "客源" });
		TrackActions.CASES.put("RENT_CUST", new String[] { "ERP_CUST", "CUST_ID", "CUST_NO", "客源" });
		for (String path : new String[] { ErpHouseActions.PER, ErpHouseActions.ENT }) {
			for (String kind : new String[] { "BUY", "RENT" }) {
				String k = kind.toLowerCase();
				on(path, k + "List", r -> list(r, kind));
				on(path, k + "Detail", r -> detail(r, kind));
				on(path, k + "Mobile", r -> detail(r, kind));
				on(path, k + "Edit", r -> edit(r, kind));
				on(path, k + "Reg", r -> reg(r, kind));
			}
		}
		on(ErpActions.ERP, "searchSection", CustomerActions::searchSection);
	}

	/** One page of the kind's customers, not written off, matching the filters by range overlap; newest follow-up first. */
	static String list(Req r, String kind) throws Exception {
		List<Object> args = new ArrayList<>();
		args.add(kind);
		StringBuilder w = new StringBuilder(" WHERE H.KIND = ? AND H.STATUS <> '注销' AND").append(ErpHouseActions.scope(r, ErpActions.agent(r), args));
		if (!r.get("REG_ID").isEmpty()) {
			w.append(" AND LOCATE(?, H.REG_IDS) > 0");
			args.add(" " + r.get("REG_ID").trim() + " ");
		}
		overlap(w, args, "PRICE", r.get("TOTAL_PRICE1"), r.get("TOTAL_PRICE2"));
		overlap(w, args, "AREA", r.get("AREA1"), r.get("AREA2"));
		if (!r.get("ROOM").isEmpty()) {
			w.append(" AND COALESCE(H.ROOM, 0) <= ? AND COALESCE(H.ROOM_1, H.ROOM, 99) >= ?");
			args.add(HouseActions.number(r.get("ROOM"), 0));
			args.add(HouseActions.number(r.get("ROOM"), 0));
		}
		for (String f : new String[] { "USEAGE", "TYPE" }) {
			if (!r.get(f).isEmpty()) {
				w.append(" AND LOCATE(?, ' ' || H.").append(f).append(" || ' ') > 0");
				args.add(" " + r.get(f).trim() + " ");
			}
		}
		if (!HouseActions.buildName(r.get("BUILD_NAME")).isEmpty()) {
			w.append(" AND LOCATE(?, H.BUILD_NAME) > 0");
			args.add(HouseActions.buildName(r.get("BUILD_NAME")));
		}
		String count = Db.value("SELECT COUNT(*) FROM ERP_CUST H" + w, args.toArray());
		int[] page = ErpHouseActions.page(r);
		args.add(page[0]);
		args.add(page[1]);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> c : Db.rows(SELECT + w + " ORDER BY H.TRACK_TIME DESC, H.CUST_ID DESC LIMIT ? OFFSET ?", args.toArray())) {
			Map<String, String> row = new LinkedHashMap<>();
			for (String k : new String[] { "CUST_ID", "CUST_NAME", "CUST_NO", "REGION_NAME", "SECTION_NAME", "BUILD_NAME", "PRICE_LOW",
					"PRICE_HIGH", "AREA_LOW", "AREA_HIGH", "FLOOR_LOW", "FLOOR_HIGH", "ROOM", "ROOM_1", "SOURCE", "USER_NAME", "LEVEL" }) {
				row.put(k, c.get(k));
			}
			row.put("USEAGE", labels("USEAGE", c.get("USEAGE")));
			row.put("TYPE", labels("TYPE", c.get("TYPE")));
			row.put("COUNT_NUM", count);
			rows.add(row);
		}
		return Json.arr(rows);
	}

	/** Ranges [low, high] that meet the asked range [from, to]. */
	private static void overlap(StringBuilder w, List<Object> args, String column, String from, String to) {
		if (!from.isEmpty() || !to.isEmpty()) {
			w.append(" AND COALESCE(H.").append(column).append("_LOW, H.").append(column).append("_HIGH, 0) <= ? AND COALESCE(H.")
					.append(column).append("_HIGH, H.").append(column).append("_LOW, 999999) >= ?");
			args.add(decimal(to.isEmpty() ? "999999" : to));
			args.add(decimal(from.isEmpty() ? "0" : from));
		}
	}

	/** The customer in the agent's reach with the per-record rights; the contact (name kept, phone and memo) only where SHOW_INFO lets the agent see it. */
	static String detail(Req r, String kind) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		Map<String, String> c = customer(r, a, kind);
		if (c.isEmpty()) {
			return "{}";
		}
		c.putAll(ErpHouseActions.flags(r, c, a));
		if (c.get("SHOW_INFO").equals("0") || c.get("ALLOW_PER_VIEWPHONE").equals("0")) {
			c.put("CELL_PHONE", "");
			c.put("MEMO", "");
		}
		c.put("USEAGE", labels("USEAGE", c.get("USEAGE")));
		c.put("TYPE", labels("TYPE", c.get("TYPE")));
		c.put("CUST_SEX", "1".equals(c.get("CUST_SEX")) ? "先生" : "女士");
		c.put("PLATE_TYPE", ErpHouseActions.label("PLATE_TYPE", c.get("PLATE_TYPE")));
		return Json.obj(c);
	}

	/** The kind's customer of CUST_ID in the agent's scope on the endpoint (ErpHouseActions.scope), or an empty map. */
	private static Map<String, String> customer(Req r, Map<String, String> a, String kind) throws Exception {
		List<Object> args = new ArrayList<>();
		args.add(kind);
		args.add(HouseActions.id(r.get("CUST_ID")));
		String w = " WHERE H.KIND = ? AND H.CUST_ID = ? AND" + ErpHouseActions.scope(r, a, args);
		return Db.row(SELECT + w, args.toArray());
	}

	/** "1" when the customer is the agent's own or the agent manages the company, and still active; else "0" (the app says 编辑失败). */
	static String edit(Req r, String kind) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		Map<String, String> c = customer(r, a, kind);
		if (c.isEmpty() || c.get("STATUS").equals("注销") || !ErpHouseActions.flags(r, c, a).get("EDIT").equals("1")) {
			return "0";
		}
		StringBuilder set = new StringBuilder("TRACK_TIME = CURRENT_TIMESTAMP");
		List<Object> args = new ArrayList<>();
		for (String[] f : FIELDS) {
			if (r.params.containsKey(f[0])) {
				set.append(", ").append(f[1]).append(" = ?");
				args.add(value(r, f));
			}
		}
		args.add(Integer.valueOf(c.get("CUST_ID")));
		Db.update("UPDATE ERP_CUST SET " + set + " WHERE CUST_ID = ?", args.toArray());
		return "1";
	}

	/** A new customer of the agent ("1"), on the endpoint's data: the company's, in the agent's department, or the agent's own. */
	static String reg(Req r, String kind) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		boolean ent = r.path.equals(ErpHouseActions.ENT);
		if (a.isEmpty() || ent && a.get("COMP_ID").isEmpty()) {
			return "0";
		}
		String id = Db.value("SELECT NEXT VALUE FOR ERP_CUST_SEQ");
		StringBuilder cols = new StringBuilder("CUST_ID, CUST_NO, KIND, SCOPE, USER_ID, COMP_ID, DEPT_ID, REG_IDS, REGION_NAME,"
				+ " SECTION_ID, SECTION_NAME, BUILD_ID, BUILD_NAME");
		List<Object> args = new ArrayList<>(List.of(Integer.valueOf(id), (kind.equals("BUY") ? "QG" : "QZ") + id, kind,
				ent ? "ENT" : "PER", Integer.valueOf(a.get("USER_ID"))));
		args.add(ent ? Integer.valueOf(a.get("COMP_ID")) : null);
		args.add(ent && !a.get("DEPT_ID").isEmpty() ? Integer.valueOf(a.get("DEPT_ID")) : null);
		args.add(" " + String.join(" ", r.get("HOUSE_REGION").replaceAll("[^0-9 ]", " ").trim().split(" +")) + " ");
		args.add(r.get("REGION_NAME").trim());
		args.add(HouseActions.id(r.get("SECTION_ID")));
		args.add(r.get("SECTION_NAME"));
		args.add(HouseActions.id(r.get("BUILD_ID")));
		args.add(r.get("BUILD_NAME"));
		for (String[] f : FIELDS) {
			cols.append(", ").append(f[1]);
			args.add(value(r, f));
		}
		Db.update("INSERT INTO ERP_CUST (" + cols + ") VALUES (" + "?, ".repeat(args.size() - 1) + "?)", args.toArray());
		return "1";
	}

	/** A field as its column stores it: numbers (null when empty), code lists without the app's padding and nulls, phones trimmed. */
	private static Object value(Req r, String[] f) {
		String v = r.get(f[0]).trim();
		if (f[0].startsWith("HOUSE_USEAGE") || f[0].startsWith("HOUSE_TYPE")) {
			return v.replace("null", " ").trim().replaceAll(" +", " ");
		}
		if (f[0].startsWith("HOUSE_")) {
			return decimal(v);
		}
		return v;
	}

	private static BigDecimal decimal(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Space-joined codes as their space-joined labels. */
	static String labels(String field, String codes) {
		List<String> out = new ArrayList<>();
		for (String code : codes.trim().split(" +")) {
			if (!code.isEmpty()) {
				out.add(ErpHouseActions.label(field, code));
			}
		}
		return String.join(" ", out);
	}

	/** The sections of the agent's city whose name or code starts with the typed text. */
	static String searchSection(Req r) throws Exception {
		String typed = r.get("SECTION_CODE").trim();
		return Json.arr(Db.rows("SELECT CAST(S.SECTION_ID AS VARCHAR) AS SECTION_ID, S.SECTION_NAME FROM FUN_SECTION S"
				+ " WHERE S.CITY_ID = ? AND (S.SECTION_NAME LIKE ? OR S.SECTION_CODE LIKE ?) ORDER BY S.REG_ID, S.SECTION_ID",
				HouseActions.id(ErpActions.agent(r).getOrDefault("CITY_ID", "")), typed + "%", typed + "%"));
	}
}
