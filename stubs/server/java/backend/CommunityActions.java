// Part of the back-end stand-in: community prices and details, new developments and their reviews.
package backend;

import static backend.BackendServer.SRV;
import static backend.BackendServer.on;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CommunityActions {
	/** Average price codes of the build price table: code c is [bound c-1, bound c); code 7 has no upper bound. */
	private static final int[] AVG_PRICES = { 0, 5000, 7000, 9000, 11000, 15000, 20000 };
	/** The labels that allbuildlist sends as useageCond, in the order of their codes. */
	private static final String[][] USEAGES = { { "住宅", "HOUSING" }, { "商铺", "TRADE" }, { "平房", "BUNGALOW" },
			{ "别墅", "VILLA" }, { "写字楼", "OFFICE" }, { "厂房", "MANUFACT" }, { "仓库", "STORE" }, { "车库", "GARAGE" } };
	private static final String SALE_AVG = "(SELECT COALESCE(ROUND(AVG(L.TOTAL_PRICE * 10000 / L.AREA)), 0) FROM LISTING L"
			+ " WHERE L.BUILD_ID = B.BUILD_ID AND L.KIND = 'SALE' AND L.UPDATE_TIME >= ?)";
	private static final String NEW_BUILD = "SELECT B.BUILD_ID, B.BUILD_NAME, B.BUILD_ADDR, G.REG_NAME AS REGION_NAME,"
			+ " B.PRICE, B.PRICE_TXT, B.SHOW_COUNT, B.BUILD_DATE, B.USEAGE AS USEAGE_CODE, B.BUILD_DEVLOPER, B.PROJECT_SPECIAL, B.SALE_TEL,"
			+ " B.BUILD_PHOTO, COALESCE((SELECT P.PATH FROM NEW_BUILD_PHOTO P WHERE P.BUILD_ID = B.BUILD_ID"
			+ " ORDER BY P.PHOTO_TYPE, P.SEQ_NO LIMIT 1), '') AS PHOTO_ADDR FROM NEW_BUILD B LEFT JOIN FUN_REG G ON G.REG_ID = B.REG_ID";
	private static final String COMMENT = "SELECT C.COMMENT_ID, C.IMPRESSION, C.BUILD_AVG, C.NICK_NAME, C.COMMENT, C.CREATION_TIME,"
			+ " C.SIMSERIAL, (SELECT COUNT(*) FROM COMMENT_PHOTO P WHERE P.COMMENT_ID = C.COMMENT_ID) AS COMMENT_PHOTO,"
			+ " COALESCE((SELECT P.PATH FROM COMMENT_PHOTO P WHERE P.COMMENT_ID = C.COMMENT_ID ORDER BY P.SEQ_NO LIMIT 1), '')"
			+ " AS PHOTO_ADDR FROM BUILD_COMMENT C";

	static void register() {
		on(SRV, "allbuildlist", CommunityActions::allbuildlist);
		on(SRV, "builddetail", CommunityActions::builddetail);
		on(SRV, "buildphoto", r -> paths("SELECT PATH FROM BUILD_PHOTO WHERE BUILD_ID = ? ORDER BY SEQ_NO",
				HouseActions.id(r.get("buildId"))));
		on(SRV, "getBaiduNewBuild", CommunityActions::newBuildList);
		on(SRV, "getTopBuild", CommunityActions::topBuild);
		on(SRV, "getNewBuildInfo", CommunityActions::newBuildInfo);
		on(SRV, "newBuildPhoto", r -> paths("SELECT PATH FROM NEW_BUILD_PHOTO WHERE BUILD_ID = ? AND PHOTO_TYPE = ? ORDER BY SEQ_NO",
				HouseActions.id(r.get("buildId")), HouseActions.id(r.get("photoType"))));
		// the impressions: the pinned reviews first, then the newest, ten in all
		on(SRV, "getTopCommentList", r -> Json.arr(Db.rows(COMMENT + " WHERE C.CITY_ID = ? AND C.BUILD_ID = ?"
				+ " ORDER BY C.IS_TOP DESC, C.CREATION_TIME DESC, C.COMMENT_ID DESC LIMIT 10", HouseActions.id(r.get("cityId")),
				HouseActions.id(r.get("buildId")))));
		on(SRV, "getCommentList", CommunityActions::commentList);
		on(SRV, "getCommentDetail", r -> Json.obj(Db.row(COMMENT + " WHERE C.COMMENT_ID = ?", HouseActions.id(r.get("commentId")))));
		on(SRV, "getCommentPhoto", r -> paths("SELECT PATH FROM COMMENT_PHOTO WHERE COMMENT_ID = ? ORDER BY SEQ_NO",
				HouseActions.id(r.get("id"))));
		on(SRV, "addComment", CommunityActions::addComment);
	}

	/** One page of the city's communities with their prices, filtered as the exact filter sends it. */
	static String allbuildlist(Req r) throws Exception {
		List<Object> a = new ArrayList<>();
		StringBuilder w = new StringBuilder(" WHERE B.CITY_ID = ?");
		a.add(HouseActions.id(r.get("cityId")));
		price(r, w, a, SALE_AVG, HouseActions.since());
		for (String[] u : USEAGES) {
			if (u[0].equals(r.get("useageCond"))) {
				w.append(" AND B.USEAGE = ?");
				a.add(u[1]);
			}
		}
		place(r, w, a);
		int[] page = HouseActions.page(r);
		return Json.arr(BuildActions.rows(w.toString(), a, page[0], page[1]));
	}

	/** The average price filter on {@code column}; {@code before} are the values its SQL takes before the bound. */
	private static void price(Req r, StringBuilder w, List<Object> a, String column, Object... before) {
		String price = r.get("priceCond");
		if (!price.matches("[1-7]")) {
			return;
		}
		int c = Integer.parseInt(price);
		w.append(" AND " + column + " >= ?");
		a.addAll(List.of(before));
		a.add(AVG_PRICES[c - 1]);
		if (c < AVG_PRICES.length) {
			w.append(" AND " + column + " < ?");
			a.addAll(List.of(before));
			a.add(AVG_PRICES[c]);
		}
	}

	/** The region, section and name filters of the community and new-development lists, over B. */
	private static void place(Req r, StringBuilder w, List<Object> a) {
		String reg = r.get("regCond");
		if (reg.equals("other")) {
			w.append(" AND B.REG_ID IN (SELECT REG_ID FROM FUN_REG WHERE CITY_ID = B.CITY_ID AND IMPORTANT = 0)");
		} else if (!reg.isEmpty()) {
			w.append(" AND B.REG_ID = ?");
			a.add(HouseActions.id(reg));
		}
		String section = r.get("sectionId");
		if (section.startsWith("-")) {
			w.append(" AND B.SECTION_ID IN (SELECT SECTION_ID FROM FUN_SECTION WHERE SECTION_NAME = ?)");
			a.add(r.get("sectionName"));
		} else if (!section.isEmpty()) {
			w.append(" AND B.SECTION_ID = ?");
			a.add(HouseActions.id(section));
		}
		String name = HouseActions.buildName(r.get("buildCond"));
		if (!name.isEmpty()) {
			w.append(" AND LOCATE(?, B.BUILD_NAME) > 0");
			a.add(name);
		}
	}

	/** A community with its listing counts and averages, photo count and building expert; counts the view. */
	static String builddetail(Req r) throws Exception {
		long id = HouseActions.id(r.get("buildId"));
		List<Object> a = new ArrayList<>();
		a.add(id);
		List<Map<String, String>> rows = BuildActions.rows(" WHERE B.BUILD_ID = ?", a, 1, 0);
		if (rows.isEmpty()) {
			return "";
		}
		Map<String, String> b = rows.get(0);
		b.putAll(Db.row("SELECT BUILD_TYPE, BUILD_DEVLOPER, BUILD_DESCRIPT, POSITION_X, POSITION_Y, BAIDU_X, BAIDU_Y,"
				+ " (SELECT COUNT(*) FROM BUILD_PHOTO P WHERE P.BUILD_ID = B.BUILD_ID) AS PHOTO_NUM FROM BUILD B WHERE BUILD_ID = ?", id));
		Map<String, String> expert = Db.row("SELECT A.USER_PHOTO AS BIDDING_PHOTO, A.USER_NAME AS BIDDING_NAME,"
				+ " A.USER_MOBILE AS BIDDING_MOBILE, A.ARCHIVE_ID AS BIDDING_ARCHIVE_ID FROM BUILD_EXPERT E"
				+ " JOIN AGENT A ON A.ARCHIVE_ID = E.ARCHIVE_ID WHERE E.BUILD_ID = ?", id);
		for (String k : new String[] { "BIDDING_PHOTO", "BIDDING_NAME", "BIDDING_MOBILE", "BIDDING_ARCHIVE_ID" }) {
			b.put(k, expert.getOrDefault(k, ""));
		}
		b.remove("COUNT_NUM");
		b.remove("PRICE_TXT");
		Db.update("UPDATE BUILD SET SHOW_COUNT = SHOW_COUNT + 1 WHERE BUILD_ID = ?", id);
		return Json.obj(b);
	}

	/** Picture paths joined by "-", the reply of the photo actions. */
	static String paths(String sql, Object... args) throws Exception {
		List<String> p = new ArrayList<>();
		for (Map<String, String> row : Db.rows(sql, args)) {
			p.add(row.get("PATH"));
		}
		return String.join("-", p);
	}

	/** One page of the city's new developments, dearest last. */
	static String newBuildList(Req r) throws Exception {
		List<Object> a = new ArrayList<>();
		StringBuilder w = new StringBuilder(" WHERE B.CITY_ID = ?");
		a.add(HouseActions.id(r.get("cityId")));
		price(r, w, a, "B.PRICE");
		if (!r.get("useageCond").isEmpty()) {
			w.append(" AND B.USEAGE = ?");
			a.add(r.get("useageCond"));
		}
		place(r, w, a);
		String count = Db.value("SELECT COUNT(*) FROM NEW_BUILD B" + w, a.toArray());
		int[] page = HouseActions.page(r);
		a.add(page[0]);
		a.add(page[1]);
		List<Map<String, String>> rows = Db.rows(NEW_BUILD + w + " ORDER BY B.BUILD_ID LIMIT ? OFFSET ?", a.toArray());
		for (Map<String, String> row : rows) {
			row.put("COUNT_NUM", count);
			useage(row, "USEAGE_CODE");
		}
		return Json.arr(rows);
	}

	/** Moves the useage code of {@code key} to USEAGE as its label (the new-development screens show it as is). */
	private static void useage(Map<String, String> row, String key) {
		String code = row.remove(key);
		row.put("USEAGE", code);
		for (String[] u : USEAGES) {
			if (u[1].equals(code)) {
				row.put("USEAGE", u[0]);
			}
		}
	}

	/** The city's promoted new developments (the top gallery). */
	static String topBuild(Req r) throws Exception {
		List<Map<String, String>> rows = Db.rows(NEW_BUILD + " WHERE B.CITY_ID = ? AND B.IS_TOP = 1 ORDER BY B.BUILD_ID",
				HouseActions.id(r.get("cityId")));
		for (Map<String, String> row : rows) {
			row.put("COUNT_NUM", String.valueOf(rows.size()));
			useage(row, "USEAGE_CODE");
		}
		return Json.arr(rows);
	}

	/** A new development with its album covers PHOTO_1..3 (photo types 1, 2, 7; "" for an empty album); counts the view. */
	static String newBuildInfo(Req r) throws Exception {
		long id = HouseActions.id(r.get("buildId"));
		Map<String, String> b = Db.row("SELECT B.*, G.REG_NAME AS REGION_NAME FROM NEW_BUILD B LEFT JOIN FUN_REG G"
				+ " ON G.REG_ID = B.REG_ID WHERE B.BUILD_ID = ?", id);
		if (b.isEmpty()) {
			return "";
		}
		useage(b, "USEAGE");
		int[] types = { 1, 2, 7 };
		for (int i = 0; i < types.length; i++) {
			b.put("PHOTO_" + (i + 1), Db.value("SELECT PATH FROM NEW_BUILD_PHOTO WHERE BUILD_ID = ? AND PHOTO_TYPE = ?"
					+ " ORDER BY SEQ_NO LIMIT 1", id, types[i]));
		}
		Db.update("UPDATE NEW_BUILD SET SHOW_COUNT = SHOW_COUNT + 1 WHERE BUILD_ID = ?", id);
		return Json.obj(b);
	}

	/** One page of a development's reviews, newest first; COUNT_NUM is their number. */
	static String commentList(Req r) throws Exception {
		Object[] where = { HouseActions.id(r.get("cityId")), HouseActions.id(r.get("buildId")) };
		String count = Db.value("SELECT COUNT(*) FROM BUILD_COMMENT C WHERE C.CITY_ID = ? AND C.BUILD_ID = ?", where);
		int[] page = HouseActions.page(r);
		List<Map<String, String>> rows = Db.rows(COMMENT + " WHERE C.CITY_ID = ? AND C.BUILD_ID = ?"
				+ " ORDER BY C.CREATION_TIME DESC, C.COMMENT_ID DESC LIMIT ? OFFSET ?", where[0], where[1], page[0], page[1]);
		for (Map<String, String> row : rows) {
			row.put("COUNT_NUM", count);
		}
		return Json.arr(rows);
	}

	/** Stores a review of a new development; answers its new id, or 0 for an unknown development or a missing text. */
	static String addComment(Req r) throws Exception {
		long build = HouseActions.id(r.get("buildId"));
		String city = Db.value("SELECT CITY_ID FROM NEW_BUILD WHERE BUILD_ID = ?", build);
		if (city.isEmpty() || r.get("IMPRESSION").isEmpty() || r.get("COMMENT").isEmpty()) {
			return "0";
		}
		String id = Db.value("SELECT NEXT VALUE FOR COMMENT_SEQ");
		Db.update("INSERT INTO BUILD_COMMENT (COMMENT_ID, CITY_ID, BUILD_ID, NICK_NAME, SIMSERIAL, IMPRESSION, BUILD_AVG, COMMENT,"
				+ " CREATION_TIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", Long.parseLong(id), Long.parseLong(city), build,
				r.get("NICK_NAME"), r.get("simserial"), r.get("IMPRESSION"), r.get("BUILD_AVG"), r.get("COMMENT"),
				new Timestamp(System.currentTimeMillis()));
		return id;
	}
}
