// Part of the back-end stand-in: buildings (the building-name autocomplete).
package backend;

import static backend.BackendServer.SRV;
import static backend.BackendServer.on;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class BuildActions {
	/** Building rows with their listing counts and averages over the listMonth window (the Build parser's keys). */
	private static final String ROWS = "SELECT B.BUILD_ID, B.BUILD_NAME, G.REG_NAME AS REGION_NAME, B.BUILD_ADDR,"
			+ " COUNT(CASE WHEN L.KIND = 'SALE' THEN 1 END) AS SALE_TOTAL, COUNT(CASE WHEN L.KIND = 'LEASE' THEN 1 END) AS LEASE_TOTAL,"
			+ " COUNT(CASE WHEN L.KIND = 'JOINT_LEASE' THEN 1 END) AS JOINT_TOTAL,"
			+ " COUNT(CASE WHEN L.KIND = 'SOSO_SALE' THEN 1 END) AS SOSO_SALE_TOTAL,"
			+ " COUNT(CASE WHEN L.KIND = 'SOSO_LEASE' THEN 1 END) AS SOSO_LEASE_TOTAL,"
			+ " COALESCE(ROUND(AVG(CASE WHEN L.KIND = 'SALE' THEN L.TOTAL_PRICE * 10000 / L.AREA END)), 0) AS SALE_AVG,"
			+ " COALESCE(ROUND(AVG(CASE WHEN L.KIND = 'LEASE' THEN L.TOTAL_PRICE END)), 0) AS LEASE_AVG,"
			+ " COALESCE(ROUND(AVG(CASE WHEN L.KIND = 'JOINT_LEASE' THEN L.TOTAL_PRICE END)), 0) AS JOINT_AVG,"
			+ " B.SHOW_COUNT, B.BUILD_PHOTO FROM BUILD B JOIN FUN_REG G ON G.REG_ID = B.REG_ID"
			+ " LEFT JOIN LISTING L ON L.BUILD_ID = B.BUILD_ID AND L.UPDATE_TIME >= ?";
	private static final String GROUP = " GROUP BY B.BUILD_ID, B.BUILD_NAME, G.REG_NAME, B.BUILD_ADDR, B.SHOW_COUNT, B.BUILD_PHOTO";

	static void register() {
		on(SRV, "getBuild", BuildActions::getBuild);
	}

	/** Buildings of the city whose name contains the typed text or whose pinyin initials start with it. */
	static String getBuild(Req r) throws Exception {
		String code = HouseActions.buildName(r.get("buildCode"));
		List<Object> a = new ArrayList<>();
		a.add(HouseActions.id(r.get("cityId")));
		a.add(code);
		a.add(code.toLowerCase());
		return Json.arr(rows(" WHERE B.CITY_ID = ? AND (LOCATE(?, B.BUILD_NAME) > 0 OR LOCATE(?, B.BUILD_CODE) = 1)", a,
				HouseActions.number(r.get("pagesize"), 20), 0));
	}

	/** Building rows of {@code where} (over BUILD B, values in {@code a}), COUNT_NUM the number of matches. */
	static List<Map<String, String>> rows(String where, List<Object> a, int limit, int offset) throws Exception {
		String count = Db.value("SELECT COUNT(*) FROM BUILD B" + where, a.toArray());
		List<Object> args = new ArrayList<>();
		args.add(HouseActions.since());
		args.addAll(a);
		args.add(limit);
		args.add(offset);
		List<Map<String, String>> rows = Db.rows(ROWS + where + GROUP + " ORDER BY B.BUILD_ID LIMIT ? OFFSET ?", args.toArray());
		for (Map<String, String> row : rows) {
			row.put("COUNT_NUM", count);
			row.put("PRICE_TXT", row.get("SALE_AVG").equals("0") ? "" : "均价" + row.get("SALE_AVG") + "元/平米");
		}
		return rows;
	}
}
