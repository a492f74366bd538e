// Part of the back-end stand-in: owners' postings (sale, lease, shared rent, shop) and wanted ads, the SMS codes they
// need, the postings' photo upload and the postings made with a mobile number.
package backend;

import static backend.BackendServer.SRV;
import static backend.BackendServer.on;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegActions {
	/** LISTING.KIND of the posting types 1 sale, 2 lease, 3 shared rent, 6 shop. */
	private static final String[] KINDS = { "", "SOSO_SALE", "SOSO_LEASE", "JOINT_LEASE", "", "", "SHOP" };
	/** The kinds a photo's caseType may go to: 1 sale, 2 lease and shared rent, 5 shop. */
	private static final String[] CASE_TYPES = { "", "SOSO_SALE", "SOSO_LEASE JOINT_LEASE", "", "", "SHOP" };

	static void register() {
		on(SRV, "getMobileKey", RegActions::getMobileKey);
		on(SRV, "regsale", r -> house(r, 1));
		on(SRV, "reglease", r -> house(r, r.get("lease_type").equals("1") ? 3 : 2));
		on(SRV, "regshop", r -> house(r, 6));
		on(SRV, "regbuy", r -> wanted(r, 4));
		on(SRV, "regrent", r -> wanted(r, 5));
		on("/MobileWeb/android/person/fileupload.do", "1", RegActions::upload);
		on(SRV, "getreglist", RegActions::getreglist);
	}

	/** The code last sent to {@code mobile}, "" if none: what its owner reads in the SMS. */
	public static String sentCode(String mobile) throws Exception {
		synchronized (Db.class) {
			return Db.value("SELECT CODE FROM SMS_CODE WHERE MOBILE = ? ORDER BY SENT_TIME DESC LIMIT 1", mobile);
		}
	}

	/** -2 for an agent's number, -4 once three codes went to it today, else -3: the app then has the code sent. */
	static String getMobileKey(Req r) throws Exception {
		String mobile = r.get("mobile");
		if (agent(mobile)) {
			return "-2";
		}
		return sentToday(mobile) >= 3 ? "-4" : "-3";
	}

	/** A sale, lease, shared-rent or shop posting: an owner's listing of its kind, and its REG row. */
	static String house(Req r, int type) throws Exception {
		String refused = refused(r);
		if (refused != null) {
			return refused;
		}
		long city = HouseActions.id(r.get("city_id"));
		Map<String, String> b = Db.row("SELECT B.BUILD_ID, B.REG_ID, G.REG_NAME, B.SECTION_ID, S.SECTION_NAME FROM BUILD B"
				+ " JOIN FUN_REG G ON G.REG_ID = B.REG_ID LEFT JOIN FUN_SECTION S ON S.SECTION_ID = B.SECTION_ID"
				+ " WHERE B.CITY_ID = ? AND B.BUILD_NAME = ?", city, r.get("build_name"));
		String id = Db.value("SELECT NEXT VALUE FOR HOUSE_SEQ");
		boolean shop = type == 6;
		String unit = type == 1 ? "万" : shop ? "元/月" : label("PRICE_UNIT", r.get("unit_price"));
		String fee = shop ? r.get("transfer_fee") + "万" : "";
		Db.update("INSERT INTO LISTING (HOUSE_ID, KIND, B_ZJ, CITY_ID, PROVINCE_ID, BUILD_ID, BUILD_NAME, REG_ID, REGION_NAME,"
				+ " SECTION_ID, SECTION_NAME, SUBJECT, ROOM, HALL, WEI, FLOOR, FLOORS, AREA, TOTAL_PRICE, PRICE_UNIT, USEAGE, FITMENT,"
				+ " DIRECT, CHARACT, LEASE_SEX, TRANSFER_FEE, USER_NAME, USER_MOBILE, UPDATE_TIME)"
				+ " VALUES (?, ?, '0', ?, ?, ?, ?, ?, ?, ?, ?, '', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '', ?, ?, ?, ?, ?, LOCALTIMESTAMP)",
				id, KINDS[type], city, HouseActions.id(r.get("province_id")), number(b.get("BUILD_ID")), r.get("build_name"),
				number(b.get("REG_ID")), text(b.get("REG_NAME")), number(b.get("SECTION_ID")), text(b.get("SECTION_NAME")),
				number(r.get("room")), number(r.get("hall")), number(r.get("wei")), number(r.get("floor")),
				number(r.get("floors")), number(r.get("area")), number(r.get("total_price")), unit,
				shop ? r.get("shop_type") : r.get("useage"), r.get("fitment"), r.get("charact"), r.get("lease_sex"), fee,
				r.get("owner"), r.get("mobile_phone"));
		Db.update("INSERT INTO REG (ID, TYPE, CITY_ID, MOBILE, IN_TIME, REGION_NAME, REGION, BUILD_NAME, ROOM, HALL, FLOOR, FLOORS,"
				+ " FITMENT, USEAGE, AREA, TOTAL_PRICE, UNIT_PRICE, PRICE_UNIT, CHARACT, LEASE_SEX, TRANSFER_FEE)"
				+ " VALUES (?, ?, ?, ?, LOCALTIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				id, String.valueOf(type), city, r.get("mobile_phone"), text(b.get("REG_NAME")), text(b.get("REG_ID")),
				r.get("build_name"), r.get("room"), r.get("hall"), r.get("floor"), r.get("floors"),
				label("FITMENT", r.get("fitment")), shop ? label("SHOP", r.get("shop_type")) : label("USEAGE", r.get("useage")),
				r.get("area"), r.get("total_price"), shop ? unit : "", unit, r.get("charact"), r.get("lease_sex"), fee);
		return id;
	}

	/** A want-to-buy (4) or want-to-rent (5) ad: a REG row only, its codes in display texts. */
	static String wanted(Req r, int type) throws Exception {
		String refused = refused(r);
		if (refused != null) {
			return refused;
		}
		long city = HouseActions.id(r.get("city_id"));
		StringBuilder rounds = new StringBuilder();
		for (String code : r.get("house_round").trim().split("\\s+")) {
			rounds.append(Db.value("SELECT DIC_CN_MSG FROM DIC_DEFINITIONS WHERE DIC_TYPE = 'HOUSE_ROUND' AND DIC_VALUE = ?"
					+ " AND CITY_ID IN (0, ?) ORDER BY CITY_ID DESC", code, city)).append(' ');
		}
		StringBuilder types = new StringBuilder();
		for (String code : r.get("house_type").trim().split("\\s+")) {
			types.append(label("HOUSE_TYPE", code)).append(' ');
		}
		String id = Db.value("SELECT NEXT VALUE FOR HOUSE_SEQ");
		Db.update("INSERT INTO REG (ID, TYPE, CITY_ID, MOBILE, IN_TIME, REGION_NAME, REGION, MIN_ROOM, MAX_ROOM, MIN_AREA, MAX_AREA,"
				+ " MIN_FLOOR, MAX_FLOOR, MIN_PRICE, MAX_PRICE, PRICE_UNIT, CHARACT, HOUSE_ROUND, HOUSE_TYPE, LEASE_SEX)"
				+ " VALUES (?, ?, ?, ?, LOCALTIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				id, String.valueOf(type), city, r.get("mobile_phone"), r.get("region_name").trim(), r.get("house_region").trim(),
				r.get("min_room"), r.get("max_room"), r.get("min_area"), r.get("max_area"), r.get("min_floor"),
				r.get("max_floor"), r.get("min_price"), r.get("max_price"), type == 4 ? "万" : "元/月", r.get("cust_charact"),
				rounds.toString().trim(), types.toString().trim(), r.get("lease_sex"));
		return id;
	}

	/** One photo (multipart part file1) of an owner's listing whose kind fits caseType. */
	static String upload(Req r) throws Exception {
		long id = HouseActions.id(r.get("id"));
		String kind = Db.value("SELECT KIND FROM LISTING WHERE HOUSE_ID = ? AND B_ZJ = '0'", id);
		int caseType = HouseActions.number(r.get("caseType"), 0);
		if (kind.isEmpty() || caseType < 1 || caseType >= CASE_TYPES.length || !CASE_TYPES[caseType].contains(kind)
				|| !new String(r.body, StandardCharsets.ISO_8859_1).contains("name=\"file1\"")) {
			return "0";
		}
		String seq = Db.value("SELECT COALESCE(MAX(SEQ_NO), 0) + 1 FROM PHOTO WHERE HOUSE_ID = ?", id);
		Db.update("INSERT INTO PHOTO VALUES (?, ?, ?)", id, seq, r.get("cityId") + "/" + id + "_" + seq + ".jpg");
		return "1";
	}

	/** What was posted with the mobile in the city, newest first. */
	static String getreglist(Req r) throws Exception {
		List<Map<String, String>> rows = Db.rows("SELECT * FROM REG WHERE MOBILE = ? AND CITY_ID = ? ORDER BY ID DESC LIMIT ?",
				r.get("mobile"), HouseActions.id(r.get("cityId")), HouseActions.number(r.get("pagesize"), 20));
		for (Map<String, String> row : rows) {
			row.remove("CITY_ID");
			row.remove("MOBILE");
		}
		return Json.arr(rows);
	}

	/** -2 for an agent's number, -5 for a code other than the one last sent to it (unless the number is the device's own). */
	private static String refused(Req r) throws Exception {
		String mobile = r.get("mobile_phone");
		if (agent(mobile)) {
			return "-2";
		}
		String code = sentCode(mobile);
		if (!r.get("isCheck").equals("1") && (code.isEmpty() || !code.equals(r.get("mobile_key")))) {
			return "-5";
		}
		return null;
	}

	private static boolean agent(String mobile) throws Exception {
		return !Db.value("SELECT COUNT(*) FROM AGENT WHERE USER_MOBILE = ?", mobile).equals("0");
	}

	private static int sentToday(String mobile) throws Exception {
		return Integer.parseInt(Db.value("SELECT COUNT(*) FROM SMS_CODE WHERE MOBILE = ? AND CAST(SENT_TIME AS DATE) = CURRENT_DATE", mobile));
	}

	private static String label(String kind, String code) throws Exception {
		return Db.value("SELECT LABEL FROM REG_LABEL WHERE KIND = ? AND CODE = ?", kind, code);
	}

	/** A typed number, null when empty or not a number. */
	private static BigDecimal number(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
