// Part of the back-end stand-in: the ERP's search of owners' listings (erp SearchSale/SearchLease/SearchJoint screens).
package backend;

import static backend.BackendServer.on;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SosoActions {
	/** The points the first view of an owner's phone costs. */
	private static final int CONVERT_COUNT = 1;
	/** A row of the lists (values as labels); the first ? is the agent, for READED. */
	private static final String ROW = "SELECT CAST(L.HOUSE_ID AS VARCHAR) AS HOUSE_ID, L.REGION_NAME, L.SECTION_NAME, L.BUILD_NAME, L.AREA,"
			+ " L.DIRECT, CASE L.FITMENT WHEN 'NOFITMENT' THEN '毛坯' WHEN 'COMMON' THEN '普通' WHEN 'MIDDLE' THEN '中档'"
			+ " WHEN 'QUALITY' THEN '高档' WHEN 'PERFECT' THEN '精装' ELSE '豪装' END AS FITMENT, L.FLOOR, L.FLOORS, L.HALL,"
			+ " L.PRICE_UNIT, L.ROOM, L.TOTAL_PRICE, CASE L.USEAGE WHEN 'VILLA' THEN '别墅' WHEN 'OFFICE' THEN '写字楼' ELSE '住宅' END AS USEAGE,"
			+ " L.WEI, (SELECT COUNT(*) FROM PHOTO P WHERE P.HOUSE_ID = L.HOUSE_ID) AS MAP,"
			+ " COALESCE((SELECT 'photo/' || P.PATH FROM PHOTO P WHERE P.HOUSE_ID = L.HOUSE_ID ORDER BY P.SEQ_NO LIMIT 1), '') AS PHOTO_ADDR,"
			+ " L.UPDATE_TIME, CASE WHEN EXISTS (SELECT 1 FROM ERP_SOSO_READ S WHERE S.USER_ID = ? AND S.HOUSE_ID = L.HOUSE_ID)"
			+ " THEN '1' ELSE '0' END AS READED, L.LEASE_SEX, CASE WHEN L.KIND = 'SOSO_SALE' THEN ROUND(L.TOTAL_PRICE * 10000 / L.AREA) END AS UNIT_PRICE";

	static void register() {
		on(ErpActions.ERP, "searchSaleList", r -> list(r, "SOSO_SALE"));
		on(ErpActions.ERP, "searchLeaseList", r -> list(r, "1".equals(r.get("LEASE_TYPE")) ? "JOINT_LEASE" : "SOSO_LEASE"));
		on(ErpActions.ERP, "searchSaleDetail", SosoActions::detail);
		on(ErpActions.ERP, "searchLeaseDetail", SosoActions::detail);
		on(ErpActions.ERP, "convertDetect", SosoActions::convertDetect);
		on(ErpActions.ERP, "searchSaleMobile", SosoActions::mobile);
		on(ErpActions.ERP, "searchLeaseMobile", SosoActions::mobile);
		on(ErpActions.ERP, "personsPhoto", r -> CommunityActions.paths("SELECT 'photo/' || PATH AS PATH FROM PHOTO WHERE HOUSE_ID = ?"
				+ " ORDER BY SEQ_NO", HouseActions.id(r.get("HOUSE_ID"))));
	}

	/** One page of the owners' listings of the agent's city, newest first, with the filters the list screens send. */
	static String list(Req r, String kind) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		List<Object> args = new ArrayList<>();
		args.add(a.get("USER_ID"));
		args.add(kind);
		args.add(a.get("CITY_ID"));
		StringBuilder w = new StringBuilder(" FROM LISTING L WHERE L.KIND = ? AND L.CITY_ID = ?");
		filter(w, args, "L.REGION_NAME = ?", r.get("REGION"));
		filter(w, args, "L.TOTAL_PRICE >= ?", r.get("TOTAL_PRICE1"));
		filter(w, args, "L.TOTAL_PRICE <= ?", r.get("TOTAL_PRICE2"));
		filter(w, args, "L.AREA >= ?", r.get("AREA1"));
		filter(w, args, "L.AREA <= ?", r.get("AREA2"));
		filter(w, args, r.get("ROOM").equals("4") ? "L.ROOM >= ?" : "L.ROOM = ?", r.get("ROOM"));
		filter(w, args, "L.USEAGE = ?", r.get("USEAGE"));
		filter(w, args, "LOCATE(?, L.BUILD_NAME) > 0", r.get("BUILD_NAME").trim());
		String[] sexes = { "", "限男生", "限女生", "限夫妻" };
		filter(w, args, "L.LEASE_SEX = ?", r.get("SEX").matches("[1-3]") ? sexes[Integer.parseInt(r.get("SEX"))] : "");
		String count = Db.value("SELECT COUNT(*)" + w, args.subList(1, args.size()).toArray());
		int[] page = ErpHouseActions.page(r);
		args.add(page[0]);
		args.add(page[1]);
		List<Map<String, String>> rows = Db.rows(ROW + w + " ORDER BY L.UPDATE_TIME DESC, L.HOUSE_ID DESC LIMIT ? OFFSET ?", args.toArray());
		for (Map<String, String> row : rows) {
			row.put("COUNT_NUM", count);
		}
		return Json.arr(rows);
	}

	private static void filter(StringBuilder w, List<Object> args, String sql, String value) {
		if (!value.isEmpty()) {
			w.append(" AND ").append(sql);
			args.add(value);
		}
	}

	/** An owner's listing without its phone; GUANCHA the agent's view points left, CONVERT_COUNT what a first view costs. */
	static String detail(Req r) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		Map<String, String> h = Db.row(ROW + ", L.SUBJECT, L.CHARACT, B.BUILD_ADDR AS SECTORS_NAME, L.USER_NAME FROM LISTING L"
				+ " JOIN BUILD B ON B.BUILD_ID = L.BUILD_ID WHERE L.HOUSE_ID = ? AND L.KIND IN ('SOSO_SALE', 'SOSO_LEASE', 'JOINT_LEASE')",
				a.get("USER_ID"), HouseActions.id(r.get("HOUSE_ID")));
		h.put("GUANCHA", a.get("GUANCHA"));
		h.put("CONVERT_COUNT", String.valueOf(CONVERT_COUNT));
		return Json.obj(h);
	}

	/** The first view of a listing's phone takes CONVERT_COUNT of the agent's points: "1" when he may see it, "0" without points. */
	static String convertDetect(Req r) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		long house = HouseActions.id(r.get("SOSO_ID"));
		if (read(a, house)) {
			return "1";
		}
		if (Db.update("UPDATE ERP_AGENT SET GUANCHA = GUANCHA - ? WHERE USER_ID = ? AND GUANCHA >= ?", CONVERT_COUNT, a.get("USER_ID"),
				CONVERT_COUNT) == 0) {
			return "0";
		}
		Db.update("INSERT INTO ERP_SOSO_READ VALUES (?, ?)", a.get("USER_ID"), house);
		return "1";
	}

	/** The owner's phone, only for a listing the agent has paid to view. */
	static String mobile(Req r) throws Exception {
		Map<String, String> out = new java.util.LinkedHashMap<>();
		long house = HouseActions.id(r.get("HOUSE_ID"));
		out.put("CELL_PHONE", read(ErpActions.agent(r), house) ? Db.value("SELECT USER_MOBILE FROM LISTING WHERE HOUSE_ID = ?", house) : "");
		out.put("TEL_SOURCE", "");
		return Json.obj(out);
	}

	private static boolean read(Map<String, String> a, long house) throws Exception {
		return !Db.value("SELECT HOUSE_ID FROM ERP_SOSO_READ WHERE USER_ID = ? AND HOUSE_ID = ?", a.get("USER_ID"), house).isEmpty();
	}
}
