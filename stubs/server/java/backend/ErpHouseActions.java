// Part of the back-end stand-in: the agent's own sale and lease listings in the ERP (per_srv.jsp: the agent's
// personal data; ent_srv.jsp: the company's, by department), their buildings, photos and duplicate check.
package backend;

import static backend.BackendServer.on;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ErpHouseActions {
	static final String PER = "/MobileWeb/erp/per_srv.jsp", ENT = "/MobileWeb/erp/ent_srv.jsp";
	/** "FIELD:code" → the label the client shows and maps back with Constants.DD. */
	private static final Map<String, String> LABELS = new HashMap<>();
	/** Request field → ERP_HOUSE column that registering and editing write. */
	private static final String[][] FIELDS = { { "SUBJECT", "SUBJECT" }, { "LEASE_SUBJECT", "SUBJECT" }, { "OWNER", "OWNER" },
			{ "USEAGE", "USEAGE" }, { "TYPE", "TYPE" }, { "FITMENT", "FITMENT" }, { "COOPERATE", "COOPERATE" },
			{ "PRICE_UNIT", "PRICE_UNIT" }, { "FLOOR", "FLOOR" }, { "FLOORS", "FLOORS" }, { "ROOM", "ROOM" }, { "HALL", "HALL" },
			{ "WEI", "WEI" }, { "AREA", "AREA" }, { "TOTAL_PRICE", "TOTAL_PRICE" }, { "ROOF", "ROOF" }, { "UNIT", "HOUSE_UNIT" },
			{ "UNIT_FLOOR", "UNIT_FLOOR" }, { "NUM", "HOUSE_NUM" }, { "PUBLISH", "PUBLISH" }, { "REPEAT_FLAG", "REPEAT_FLAG" },
			{ "MEMO", "MEMO" } };
	/** What only a *Mobile* reply reveals. */
	private static final List<String> SECRET = List.of("OWNER", "CELL_PHONE", "ROOF", "HOUSE_UNIT", "UNIT_FLOOR", "HOUSE_NUM", "MEMO");

	static {
		labels("USEAGE", "HOUSING 住宅 TRADE 商铺 BUNGALOW 平房 VILLA 别墅 OFFICE 写字楼 MANUFACT 厂房 STORE 仓库 GARAGE 车库");
		labels("TYPE", "MUILT 多层 ELEVATOR 电梯 ALONE 独院 ALONEVILLA 独栋别墅 TOGTHERVILLA 连体别墅 DOUBLEVILLA 双拼别墅"
				+ " OVERVILLA 叠拼别墅 GROUND 底楼花园 TOP 顶楼花园 BIZRESIDENCE 商住两用 OFFICEBUILD 纯写字楼 OFCRESIDENCE 写住两用");
		labels("FITMENT", "NOFITMENT 毛坯 COMMON 普通 MIDDLE 中档 QUALITY 高档 PERFECT 精装 DELUXE 豪装");
		labels("COOPERATE", "0 不合作 1 要合作 2 仅好友圈合作");
		labels("PUBLISH", "1 要发布 0 不发布");
		labels("PLATE_TYPE", "PUBLIC 抢盘 PRIVATE 私盘 SHARE 公盘");
		labels("PRICE_UNIT", "PERMONTH 元/月 PERDAY 元/天 PERCENTIARE 元/平米*月");
		labels("TRACK_TYPE", "PHONE 电话 TALK 面谈 OTHER 其他 WRITEOFF 注销 SHOWINFO 查看");
	}

	static void register() {
		TrackActions.register();
		for (String path : new String[] { PER, ENT }) {
			for (String kind : new String[] { "SALE", "LEASE" }) {
				String k = kind.toLowerCase();
				on(path, k + "List", r -> list(r, kind));
				on(path, k + "Detail", r -> detail(r, kind, false));
				on(path, k + "Mobile", r -> detail(r, kind, true));
				on(path, k + "Reg", r -> reg(r, kind));
				on(path, k + "Edit", r -> edit(r, kind));
			}
			on(path, "repeat", ErpHouseActions::repeat);
			on(path, "getSmallPic", r -> Db.value("SELECT PATH FROM ERP_PHOTO WHERE HOUSE_ID = ? ORDER BY SEQ_NO LIMIT 1",
					HouseActions.id(r.get("CASE_ID"))));
			on(path, "housePhoto", r -> String.join("-", Db.rows("SELECT PATH FROM ERP_PHOTO WHERE HOUSE_ID = ? ORDER BY SEQ_NO",
					HouseActions.id(r.get("CASE_ID"))).stream().map(p -> p.get("PATH")).toList()));
		}
		on(ErpActions.ERP, "getBuild", r -> builds(r, " AND (LOCATE(?, B.BUILD_NAME) > 0 OR LOCATE(?, B.BUILD_CODE) = 1)",
				HouseActions.buildName(r.get("BUILD_NAME")), HouseActions.buildName(r.get("BUILD_NAME")).toLowerCase()));
		on(ErpActions.ERP, "nearlist", r -> builds(r, " AND ABS(B.POSITION_X - ?) <= ? AND ABS(B.POSITION_Y - ?) <= ?",
				r.get("x"), r.get("boundx"), r.get("y"), r.get("boundy")));
		on("/MobileWeb/android/fileupload.do", "", ErpHouseActions::upload);
		on("/MobileWeb/android/enterprise/fileupload.do", "", ErpHouseActions::upload);
	}

	private static void labels(String field, String pairs) {
		String[] p = pairs.split(" ");
		for (int i = 0; i < p.length; i += 2) {
			LABELS.put(field + ":" + p[i], p[i + 1]);
		}
	}

	/** The label of a stored code; other values (a sale's PRICE_UNIT 万) as they are. */
	static String label(String field, String code) {
		return LABELS.getOrDefault(field + ":" + code, code);
	}

	/**
	 * The cases (alias H) the agent sees on this endpoint, as SQL after WHERE: per_srv.jsp the agent's own personal
	 * ones; ent_srv.jsp the company's, of the department DEPT_ID, or without one a manager's whole company and
	 * other staff's own department.
	 */
	static String scope(Req r, Map<String, String> agent, List<Object> a) {
		// the city-wide co-operation (CenterActions): the listings that every company and agent of the city shares
		if (r.path.equals(ErpActions.ERP)) {
			a.add(HouseActions.id(agent.getOrDefault("CITY_ID", "")));
			return " H.COOPERATE = '1' AND H.BUILD_ID IN (SELECT BUILD_ID FROM BUILD WHERE CITY_ID = ?)";
		}
		if (r.path.equals(PER)) {
			a.add(HouseActions.id(agent.getOrDefault("USER_ID", "")));
			return " H.SCOPE = 'PER' AND H.USER_ID = ?";
		}
		a.add(HouseActions.id(agent.getOrDefault("COMP_ID", "")));
		if (!r.get("DEPT_ID").isEmpty()) {
			a.add(HouseActions.id(r.get("DEPT_ID")));
			return " H.SCOPE = 'ENT' AND H.COMP_ID = ? AND H.DEPT_ID = ?";
		}
		if (HouseActions.number(agent.getOrDefault("MAC", "0"), 0) > 0) {
			return " H.SCOPE = 'ENT' AND H.COMP_ID = ?";
		}
		a.add(HouseActions.id(agent.getOrDefault("DEPT_ID", "")));
		return " H.SCOPE = 'ENT' AND H.COMP_ID = ? AND H.DEPT_ID = ?";
	}

	/**
	 * The per-record rights of a case for the agent: SHOW_INFO "1" own, "2" a manager's look at a colleague's (the
	 * client then logs it), "0" none; EDIT, UPLOAD, WRITEOFF for the owner or a company manager; ALLOW_PER_VIEWPHONE
	 * the company's setting ("1" on personal data).
	 */
	static Map<String, String> flags(Req r, Map<String, String> row, Map<String, String> agent) throws Exception {
		boolean own = row.get("USER_ID").equals(agent.get("USER_ID"));
		boolean manager = r.path.equals(ENT) && HouseActions.number(agent.get("MAC"), 0) > 0;
		Map<String, String> f = new LinkedHashMap<>();
		f.put("SHOW_INFO", own ? "1" : manager ? "2" : "0");
		for (String k : new String[] { "EDIT", "UPLOAD", "WRITEOFF" }) {
			f.put(k, own || manager ? "1" : "0");
		}
		f.put("ALLOW_PER_VIEWPHONE", r.path.equals(PER) ? "1"
				: Db.value("SELECT ALLOW_PER_VIEWPHONE FROM ERP_COMP WHERE COMP_ID = ?", HouseActions.id(agent.get("COMP_ID"))));
		return f;
	}

	private static final String ROWS = "SELECT H.*, A.USER_NAME, A.USER_MOBILE, A.USER_PHOTO_MIN, COALESCE(D.DEPT_NAME, '') AS DEPT_NAME,"
			+ " (SELECT COUNT(*) FROM ERP_PHOTO P WHERE P.HOUSE_ID = H.HOUSE_ID) AS MAP,"
			+ " COALESCE((SELECT P.PATH FROM ERP_PHOTO P WHERE P.HOUSE_ID = H.HOUSE_ID ORDER BY P.SEQ_NO LIMIT 1), '') AS PHOTO_ADDR,"
			+ " CASE WHEN H.KIND = 'SALE' THEN CAST(ROUND(H.TOTAL_PRICE * 10000 / H.AREA) AS INTEGER) END AS UNIT_PRICE"
			+ " FROM ERP_HOUSE H JOIN ERP_AGENT A ON A.USER_ID = H.USER_ID LEFT JOIN ERP_DEPT D ON D.DEPT_ID = H.DEPT_ID";

	/** Codes to labels, as the client reads a listing. */
	private static Map<String, String> show(Map<String, String> row) {
		for (String k : new String[] { "USEAGE", "TYPE", "FITMENT", "COOPERATE", "PUBLISH", "PLATE_TYPE", "PRICE_UNIT" }) {
			row.put(k, label(k, row.get(k)));
		}
		return row;
	}

	/** {limit, offset} of an ERP list page: mLastItem is the end row of the page asked for, at least one page. */
	static int[] page(Req r) {
		int size = Math.max(1, HouseActions.number(r.get("pagesize"), 20));
		return new int[] { size, Math.max(HouseActions.number(r.get("mLastItem"), 0), size) - size };
	}

	/** One page of the listings in scope, newest first, with the filters of the condition screens. */
	static String list(Req r, String kind) throws Exception {
		List<Object> a = new ArrayList<>();
		a.add(kind);
		StringBuilder w = new StringBuilder(" WHERE H.KIND = ? AND H.STATUS <> '注销' AND").append(scope(r, ErpActions.agent(r), a));
		if (!r.get("REG_ID").isEmpty()) {
			w.append(" AND H.REG_ID = ?");
			a.add(HouseActions.id(r.get("REG_ID")));
		}
		for (String[] range : new String[][] { { "TOTAL_PRICE", "TOTAL_PRICE1", "TOTAL_PRICE2" }, { "AREA", "AREA1", "AREA2" } }) {
			if (!r.get(range[1]).isEmpty()) {
				w.append(" AND H.").append(range[0]).append(" >= ? AND H.").append(range[0]).append(" < ?");
				a.add(HouseActions.number(r.get(range[1]), 0));
				a.add(HouseActions.number(r.get(range[2]), Integer.MAX_VALUE));
			}
		}
		// the last room choice (5) stands for 5 rooms or more
		if (!r.get("ROOM").isEmpty()) {
			w.append(r.get("ROOM").equals("5") ? " AND H.ROOM >= ?" : " AND H.ROOM = ?");
			a.add(HouseActions.number(r.get("ROOM"), 0));
		}
		for (String k : new String[] { "USEAGE", "TYPE" }) {
			if (!r.get(k).isEmpty()) {
				w.append(" AND H.").append(k).append(" = ?");
				a.add(r.get(k));
			}
		}
		if (!r.get("BUILD_NAME").isEmpty()) {
			w.append(" AND LOCATE(?, H.BUILD_NAME) > 0");
			a.add(HouseActions.buildName(r.get("BUILD_NAME")));
		}
		String count = Db.value("SELECT COUNT(*) FROM ERP_HOUSE H" + w, a.toArray());
		int[] page = ErpHouseActions.page(r);
		a.add(page[0]);
		a.add(page[1]);
		List<Map<String, String>> rows = Db.rows(ROWS + w + " ORDER BY H.CREATION_TIME DESC, H.HOUSE_ID DESC LIMIT ? OFFSET ?", a.toArray());
		for (Map<String, String> row : rows) {
			show(row).put("COUNT_NUM", count);
			SECRET.forEach(row::remove);
		}
		return Json.arr(rows);
	}

	/** The listing in scope with the agent's rights on it; owner and phone only in a *Mobile* reply the agent may have. */
	static String detail(Req r, String kind, boolean mobile) throws Exception {
		Map<String, String> agent = ErpActions.agent(r);
		List<Object> a = new ArrayList<>();
		a.add(kind);
		String where = " WHERE H.KIND = ? AND" + scope(r, agent, a) + " AND H.HOUSE_ID = ?";
		a.add(HouseActions.id(r.get("HOUSE_ID")));
		Map<String, String> row = Db.row(ROWS + where, a.toArray());
		if (row.isEmpty()) {
			return "-100";
		}
		Map<String, String> f = flags(r, row, agent);
		row.putAll(f);
		row.put("VIEW_COOP", agent.get(kind + "_VIEW"));
		if (!mobile || f.get("SHOW_INFO").equals("0") || f.get("ALLOW_PER_VIEWPHONE").equals("0")) {
			SECRET.forEach(k -> row.put(k, ""));
		}
		return Json.obj(show(row));
	}

	/** A new listing of the agent, in the endpoint's scope (the company one in the agent's department): "1". */
	static String reg(Req r, String kind) throws Exception {
		Map<String, String> agent = ErpActions.agent(r);
		if (agent.isEmpty()) {
			return "0";
		}
		boolean per = r.path.equals(PER);
		String id = Db.value("SELECT NEXT VALUE FOR ERP_HOUSE_SEQ");
		Db.update("INSERT INTO ERP_HOUSE (HOUSE_ID, KIND, SCOPE, USER_ID, COMP_ID, DEPT_ID, HOUSE_NO, BUILD_ID, BUILD_NAME, REG_ID,"
				+ " REGION_NAME, SECTION_ID, SECTION_NAME, SECTORS_NAME, CELL_PHONE, PRICE_UNIT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				id, kind, per ? "PER" : "ENT", agent.get("USER_ID"), per ? null : agent.get("COMP_ID"), per ? null : agent.get("DEPT_ID"),
				(kind.equals("SALE") ? "CS" : "CZ") + id, HouseActions.id(r.get("BUILD_ID")), r.get("BUILD_NAME"),
				HouseActions.id(r.get("REGION")), r.get("REGION_NAME"), HouseActions.id(r.get("SECTION_ID")), r.get("SECTION_NAME"),
				r.get("SECTORS_NAME"), r.get("PHONE").trim(), kind.equals("SALE") ? "万" : "PERMONTH");
		return write(r, id);
	}

	/** Writes the fields the request carries (an edit sends only the changed ones) to the listing: "1". */
	private static String write(Req r, String id) throws Exception {
		for (String[] f : FIELDS) {
			if (r.params.containsKey(f[0])) {
				Db.update("UPDATE ERP_HOUSE SET " + f[1] + " = ? WHERE HOUSE_ID = ?", r.get(f[0]), id);
			}
		}
		if (r.params.containsKey("PHONE")) {
			Db.update("UPDATE ERP_HOUSE SET CELL_PHONE = ? WHERE HOUSE_ID = ?", r.get("PHONE").trim(), id);
		}
		return "1";
	}

	/** Edits a listing in scope that the agent may edit (flags EDIT): "1", else "0". */
	static String edit(Req r, String kind) throws Exception {
		Map<String, String> agent = ErpActions.agent(r);
		List<Object> a = new ArrayList<>();
		a.add(kind);
		a.add(HouseActions.id(r.get("HOUSE_ID")));
		Map<String, String> row = Db.row("SELECT H.* FROM ERP_HOUSE H WHERE H.KIND = ? AND H.HOUSE_ID = ? AND" + scope(r, agent, a), a.toArray());
		if (row.isEmpty() || !flags(r, row, agent).get("EDIT").equals("1")) {
			return "0";
		}
		return write(r, row.get("HOUSE_ID"));
	}

	/**
	 * "0", or "1!!message" when a case in scope (not the one edited) has the same mobile, or for listings the same
	 * building, block, unit, floor and number.
	 */
	static String repeat(Req r) throws Exception {
		String[] c = TrackActions.CASES.get(r.get("CASE_TYPE"));
		if (c == null) {
			return "0";
		}
		List<Object> a = new ArrayList<>();
		StringBuilder w = new StringBuilder(" WHERE H.STATUS <> '注销' AND").append(scope(r, ErpActions.agent(r), a)).append(" AND H.")
				.append(c[1]).append(" <> ? AND (1 = 0");
		a.add(HouseActions.id(r.get("SALE_ID") + r.get("LEASE_ID") + r.get("CUST_ID")));
		String mobile = r.get("PHONE").replace("MOBILE:", "").trim();
		if (!mobile.isEmpty()) {
			w.append(" OR LOCATE(?, H.CELL_PHONE) > 0");
			a.add("手机:" + mobile);
		}
		String p = r.get("CASE_TYPE").startsWith("SALE") ? "SALE_" : "LEASE_";
		List<String> room = Arrays.asList(r.get("BUILD_ID"), r.get(p + "ROOF"), r.get(p + "UNIT"), r.get("UNIT_FLOOR"), r.get(p + "NUM"));
		if (c[0].equals("ERP_HOUSE") && !room.contains("")) {
			w.append(" OR H.BUILD_ID = ? AND H.ROOF = ? AND H.HOUSE_UNIT = ? AND H.UNIT_FLOOR = ? AND H.HOUSE_NUM = ?");
			a.add(HouseActions.id(room.get(0)));
			a.addAll(room.subList(1, 5));
		}
		String no = Db.value("SELECT H." + c[2] + " FROM " + c[0] + " H" + w + ")", a.toArray());
		return no.isEmpty() ? "0" : "1!!与已登记的" + c[3] + no + "重复，是否继续提交？";
	}

	/** Buildings of the agent's city matching {@code cond} (over BUILD B) as the ERP's building rows. */
	private static String builds(Req r, String cond, Object... args) throws Exception {
		List<Object> a = new ArrayList<>();
		a.add(HouseActions.id(ErpActions.agent(r).getOrDefault("CITY_ID", "")));
		a.addAll(Arrays.asList(args));
		String where = " WHERE B.CITY_ID = ?" + cond;
		if (!r.get("REG_ID").isEmpty()) {
			where += " AND B.REG_ID = ?";
			a.add(HouseActions.id(r.get("REG_ID")));
		}
		return Json.arr(Db.rows("SELECT B.BUILD_ID, B.BUILD_NAME, B.BUILD_ADDR, B.BUILD_CODE, B.REG_ID AS REGION_ID, G.REG_NAME AS REGION_NAME,"
				+ " B.SECTION_ID, S.SECTION_NAME, '' AS ROUND, '' AS BUILD_STREET FROM BUILD B JOIN FUN_REG G ON G.REG_ID = B.REG_ID"
				+ " LEFT JOIN FUN_SECTION S ON S.SECTION_ID = B.SECTION_ID" + where + " ORDER BY B.BUILD_ID LIMIT 20", a.toArray()));
	}

	/** One uploaded picture (multipart part file1) of a listing the agent may add photos to, stored and served back. */
	static String upload(Req r) throws Exception {
		Map<String, String> agent = ErpActions.agent(r);
		Map<String, String> row = Db.row("SELECT H.* FROM ERP_HOUSE H WHERE H.HOUSE_ID = ?", HouseActions.id(r.get("caseId")));
		if (row.isEmpty() || agent.isEmpty() || !flags(r, row, agent).get("UPLOAD").equals("1")) {
			return "0";
		}
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		int start = body.indexOf("\r\n\r\n") + 4, end = body.lastIndexOf("\r\n--");
		if (start < 4 || end < start) {
			return "0";
		}
		int seq = Integer.parseInt(Db.value("SELECT COALESCE(MAX(SEQ_NO), 0) + 1 FROM ERP_PHOTO WHERE HOUSE_ID = ?", row.get("HOUSE_ID")));
		Db.update("INSERT INTO ERP_PHOTO (HOUSE_ID, SEQ_NO, PATH, DATA) VALUES (?, ?, ?, ?)", row.get("HOUSE_ID"), seq,
				"erp/" + row.get("HOUSE_ID") + "_" + seq + ".jpg",
				Base64.getEncoder().encodeToString(Arrays.copyOfRange(r.body, start, end)));
		return "1";
	}

	/** The stored bytes of an uploaded picture whose path (erp/…) ends the request path, or null. */
	static byte[] picture(String path) throws Exception {
		int i = path.indexOf("/erp/");
		if (i < 0) {
			return null;
		}
		synchronized (Db.class) {
			String data = Db.value("SELECT DATA FROM ERP_PHOTO WHERE PATH = ?", path.substring(i + 1));
			return data.isEmpty() ? null : Base64.getDecoder().decode(data);
		}
	}
}
