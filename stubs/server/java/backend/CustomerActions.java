// Part of the back-end stand-in: the agents' buy and rent customers (erp.android Buy*/Rent* screens): lists, details,
// phone reveal, edits, registration, the duplicate check, and the sections of the registration form.
package backend;

import static backend.BackendServer.on;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CustomerActions {
	/** The elite (personal) data, and the company data. */
	static final String PER = "/MobileWeb/erp/per_srv.jsp", ENT = "/MobileWeb/erp/ent_srv.jsp";
	/** Constants.DD codes and their labels (protocol notes §0), in the order of the app's useage and type arrays. */
	static final Map<String, String> LABELS = new LinkedHashMap<>();
	static {
		String[] pairs = { "HOUSING", "住宅", "TRADE", "商铺", "BUNGALOW", "平房", "VILLA", "别墅", "OFFICE", "写字楼",
				"MANUFACT", "厂房", "STORE", "仓库", "GARAGE", "车库", "MUILT", "多层", "ELEVATOR", "电梯", "ALONE", "独院",
				"ALONEVILLA", "独栋别墅", "TOGTHERVILLA", "连体别墅", "DOUBLEVILLA", "双拼别墅", "OVERVILLA", "叠拼别墅",
				"GROUND", "底楼花园", "TOP", "顶楼花园", "BIZRESIDENCE", "商住两用", "OFFICEBUILD", "纯写字楼", "OFCRESIDENCE", "写住两用" };
		for (int i = 0; i < pairs.length; i += 2) {
			LABELS.put(pairs[i], pairs[i + 1]);
		}
	}
	private static final String SELECT = "SELECT C.*, A.USER_NAME, A.USER_MOBILE, A.USER_PHOTO_MIN, COALESCE(D.DEPT_NAME, '') AS DEPT_NAME,"
			+ " COALESCE(P.ALLOW_PER_VIEWPHONE, '1') AS ALLOW_PER_VIEWPHONE FROM ERP_CUST C JOIN ERP_AGENT A ON A.USER_ID = C.USER_ID"
			+ " LEFT JOIN ERP_DEPT D ON D.DEPT_ID = C.DEPT_ID LEFT JOIN ERP_COMP P ON P.COMP_ID = C.COMP_ID";
	/** The edit and registration fields and their columns. */
	private static final String[][] FIELDS = { { "CUST_NAME", "CUST_NAME" }, { "PHONE", "CELL_PHONE" },
			{ "HOUSE_PRICE_LOW", "PRICE_LOW" }, { "HOUSE_PRICE_HIGH", "PRICE_HIGH" }, { "HOUSE_AREA_LOW", "AREA_LOW" },
			{ "HOUSE_AREA_HIGH", "AREA_HIGH" }, { "HOUSE_ROOM", "ROOM" }, { "HOUSE_ROOM_1", "ROOM_1" },
			{ "HOUSE_FLOOR_LOW", "FLOOR_LOW" }, { "HOUSE_FLOOR_HIGH", "FLOOR_HIGH" }, { "CUST_SEX", "CUST_SEX" },
			{ "CUST_MEMO", "MEMO" }, { "CUST_REQUEST", "REQUEST" }, { "HOUSE_USEAGE", "USEAGE" }, { "HOUSE_TYPE", "TYPE" },
			{ "REPEAT_FLAG", "REPEAT_FLAG" } };

	static void register() {
		for (String path : new String[] { PER, ENT }) {
			for (String kind : new String[] { "BUY", "RENT" }) {
				String k = kind.toLowerCase();
				on(path, k + "List", r -> list(r, kind));
				on(path, k + "Detail", r -> detail(r, kind));
				on(path, k + "Mobile", r -> detail(r, kind));
				on(path, k + "Edit", r -> edit(r, kind));
				on(path, k + "Reg", r -> reg(r, kind));
			}
			on(path, "repeat", CustomerActions::repeat);
		}
		on(ErpActions.ERP, "searchSection", CustomerActions::searchSection);
	}

	/** The customers the agent sees on the request's endpoint: own elite data, or the company's (one department, or the manager's whole company). */
	private static String scope(Req r, Map<String, String> a, List<Object> args, boolean byDept) {
		if (r.path.equals(PER)) {
			args.add(HouseActions.id(a.getOrDefault("USER_ID", "")));
			return " WHERE C.SCOPE = 'PER' AND C.USER_ID = ?";
		}
		args.add(HouseActions.id(a.getOrDefault("COMP_ID", "")));
		String dept = r.get("DEPT_ID").isEmpty() && HouseActions.number(a.getOrDefault("MAC", ""), 0) <= 0 ? a.get("DEPT_ID") : r.get("DEPT_ID");
		if (!byDept || dept == null || dept.isEmpty()) {
			return " WHERE C.SCOPE = 'ENT' AND C.COMP_ID = ?";
		}
		args.add(HouseActions.id(dept));
		return " WHERE C.SCOPE = 'ENT' AND C.COMP_ID = ? AND C.DEPT_ID = ?";
	}

	/** One page of the kind's customers, not written off, matching the filters by range overlap; newest follow-up first. */
	static String list(Req r, String kind) throws Exception {
		List<Object> args = new ArrayList<>();
		StringBuilder w = new StringBuilder(scope(r, ErpActions.agent(r), args, true)).append(" AND C.KIND = ? AND C.STATUS <> '注销'");
		args.add(kind);
		if (!r.get("REG_ID").isEmpty()) {
			w.append(" AND LOCATE(?, C.REG_IDS) > 0");
			args.add(" " + r.get("REG_ID").trim() + " ");
		}
		overlap(w, args, "PRICE", r.get("TOTAL_PRICE1"), r.get("TOTAL_PRICE2"));
		overlap(w, args, "AREA", r.get("AREA1"), r.get("AREA2"));
		if (!r.get("ROOM").isEmpty()) {
			w.append(" AND COALESCE(C.ROOM, 0) <= ? AND COALESCE(C.ROOM_1, C.ROOM, 99) >= ?");
			args.add(HouseActions.number(r.get("ROOM"), 0));
			args.add(HouseActions.number(r.get("ROOM"), 0));
		}
		for (String f : new String[] { "USEAGE", "TYPE" }) {
			if (!r.get(f).isEmpty()) {
				w.append(" AND LOCATE(?, ' ' || C.").append(f).append(" || ' ') > 0");
				args.add(" " + r.get(f).trim() + " ");
			}
		}
		if (!HouseActions.buildName(r.get("BUILD_NAME")).isEmpty()) {
			w.append(" AND LOCATE(?, C.BUILD_NAME) > 0");
			args.add(HouseActions.buildName(r.get("BUILD_NAME")));
		}
		String count = Db.value("SELECT COUNT(*) FROM ERP_CUST C" + w, args.toArray());
		int size = Math.max(1, HouseActions.number(r.get("pagesize"), 20));
		int end = Math.max(HouseActions.number(r.get("mLastItem"), 0), size);
		args.add(size);
		args.add(end - size);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> c : Db.rows(SELECT + w + " ORDER BY C.TRACK_TIME DESC, C.CUST_ID DESC LIMIT ? OFFSET ?", args.toArray())) {
			Map<String, String> row = new LinkedHashMap<>();
			for (String k : new String[] { "CUST_ID", "CUST_NAME", "CUST_NO", "REGION_NAME", "SECTION_NAME", "BUILD_NAME", "PRICE_LOW",
					"PRICE_HIGH", "AREA_LOW", "AREA_HIGH", "FLOOR_LOW", "FLOOR_HIGH", "ROOM", "ROOM_1", "SOURCE", "USER_NAME", "LEVEL" }) {
				row.put(k, c.get(k));
			}
			row.put("USEAGE", labels(c.get("USEAGE")));
			row.put("TYPE", labels(c.get("TYPE")));
			row.put("COUNT_NUM", count);
			rows.add(row);
		}
		return Json.arr(rows);
	}

	/** Ranges [low, high] that meet the asked range [from, to]. */
	private static void overlap(StringBuilder w, List<Object> args, String column, String from, String to) {
		if (!from.isEmpty() || !to.isEmpty()) {
			w.append(" AND COALESCE(C.").append(column).append("_LOW, C.").append(column).append("_HIGH, 0) <= ? AND COALESCE(C.")
					.append(column).append("_HIGH, C.").append(column).append("_LOW, 999999) >= ?");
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
		boolean own = c.get("USER_ID").equals(a.get("USER_ID"));
		boolean manager = !own && r.path.equals(ENT) && HouseActions.number(a.get("MAC"), 0) > 0;
		c.put("SHOW_INFO", own ? "1" : manager ? "2" : "0");
		c.put("EDIT", own || manager ? "1" : "0");
		c.put("WRITEOFF", c.get("EDIT"));
		if ((!own && !manager) || c.get("ALLOW_PER_VIEWPHONE").equals("0")) {
			c.put("CELL_PHONE", "");
			c.put("MEMO", "");
		}
		c.put("USEAGE", labels(c.get("USEAGE")));
		c.put("TYPE", labels(c.get("TYPE")));
		c.put("CUST_SEX", "1".equals(c.get("CUST_SEX")) ? "先生" : "女士");
		return Json.obj(c);
	}

	/** The kind's customer of CUST_ID on the endpoint in the agent's reach (any department of the company), or an empty map. */
	private static Map<String, String> customer(Req r, Map<String, String> a, String kind) throws Exception {
		List<Object> args = new ArrayList<>();
		String w = scope(r, a, args, false) + " AND C.KIND = ? AND C.CUST_ID = ?";
		args.add(kind);
		args.add(HouseActions.id(r.get("CUST_ID")));
		return Db.row(SELECT + w, args.toArray());
	}

	/** "1" when the customer is the agent's own or the agent manages the company, and still active; else "0" (the app says 编辑失败). */
	static String edit(Req r, String kind) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		Map<String, String> c = customer(r, a, kind);
		if (c.isEmpty() || c.get("STATUS").equals("注销") || !(c.get("USER_ID").equals(a.get("USER_ID"))
				|| r.path.equals(ENT) && HouseActions.number(a.get("MAC"), 0) > 0)) {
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
		boolean ent = r.path.equals(ENT);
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
	static String labels(String codes) {
		List<String> out = new ArrayList<>();
		for (String code : codes.trim().split(" +")) {
			if (LABELS.containsKey(code)) {
				out.add(LABELS.get(code));
			}
		}
		return String.join(" ", out);
	}

	/**
	 * The duplicate check of a customer's registration or edit: "0" when no other active customer of the kind in the
	 * agent's data has the mobile, else "1!!" and the message the app shows before it saves with REPEAT_FLAG 1.
	 */
	static String repeat(Req r) throws Exception {
		String kind = r.get("CASE_TYPE").equals("BUY_CUST") ? "BUY" : "RENT";
		String mobile = r.get("PHONE").trim().replaceFirst("^MOBILE:", "");
		if (mobile.isEmpty()) {
			return "0";
		}
		List<Object> args = new ArrayList<>();
		String w = scope(r, ErpActions.agent(r), args, false) + " AND C.KIND = ? AND C.STATUS <> '注销' AND C.CUST_ID <> ?"
				+ " AND LOCATE(?, ' ' || C.CELL_PHONE || ' ') > 0";
		args.add(kind);
		args.add(HouseActions.id(r.get("CUST_ID")));
		args.add(":" + mobile + " ");
		Map<String, String> dup = Db.row(SELECT + w, args.toArray());
		return dup.isEmpty() ? "0" : "1!!该手机号码已登记为客户" + dup.get("CUST_NAME") + "（" + dup.get("CUST_NO") + "，" + dup.get("USER_NAME")
				+ "），是否继续登记？";
	}

	/** The sections of the agent's city whose name or code starts with the typed text. */
	static String searchSection(Req r) throws Exception {
		String typed = r.get("SECTION_CODE").trim();
		return Json.arr(Db.rows("SELECT CAST(S.SECTION_ID AS VARCHAR) AS SECTION_ID, S.SECTION_NAME FROM FUN_SECTION S"
				+ " WHERE S.CITY_ID = ? AND (S.SECTION_NAME LIKE ? OR S.SECTION_CODE LIKE ?) ORDER BY S.REG_ID, S.SECTION_ID",
				HouseActions.id(ErpActions.agent(r).getOrDefault("CITY_ID", "")), typed + "%", typed + "%"));
	}
}
