// Part of the back-end stand-in: listing lists (sale, lease, owner, shared rent, shops) and their promoted rows.
package backend;

import static backend.BackendServer.SRV;
import static backend.BackendServer.on;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HouseActions {
	/** priceCond code c is [bound c-1, bound c); code 9 has no upper bound. */
	private static final int[] SALE_PRICES = { 0, 30, 50, 70, 90, 120, 150, 200, 400 };
	private static final int[] LEASE_PRICES = { 0, 500, 800, 1200, 1800, 2600, 3200, 4200, 8000 };
	private static final int[] AREAS = { 0, 60, 90, 120, 150, 180, 240, 320, 600 };
	private static final String[] SEXES = { "", "限男生", "限女生", "限夫妻" };

	private static final String LIST = "SELECT L.HOUSE_ID, L.BUILD_ID, L.ARCHIVE_ID, L.SUBJECT, L.REGION_NAME, L.BUILD_NAME,"
			+ " L.ROOM, L.HALL, L.TOTAL_PRICE, L.PRICE_UNIT, L.AREA, (SELECT COUNT(*) FROM PHOTO P WHERE P.HOUSE_ID = L.HOUSE_ID) AS MAP,"
			+ " COALESCE((SELECT 'thumb/' || P.PATH FROM PHOTO P WHERE P.HOUSE_ID = L.HOUSE_ID ORDER BY P.SEQ_NO LIMIT 1), '') AS SUB_PHOTO,"
			+ " L.BIDDING, L.TRANSFER_FEE, L.LEASE_SEX FROM LISTING L";

	static void register() {
		String[][] kinds = { { "sale", "SALE" }, { "lease", "LEASE" }, { "sososale", "SOSO_SALE" },
				{ "sosolease", "SOSO_LEASE" }, { "shop", "SHOP" }, { "jointlease", "JOINT_LEASE" } };
		for (String[] k : kinds) {
			on(SRV, k[0] + "list", r -> list(r, k[1], false));
			on(SRV, k[0] + "bidding", r -> list(r, k[1], true));
		}
	}

	/**
	 * One page of a kind's listings, newest first. Paging as the list screens send it: {@code mLastItem} is the
	 * exclusive end row, 0 the first page (0, then 40, 60, 80… give rows 0-19, 20-39, 40-59, 60-79…).
	 * COUNT_NUM is the number of matching rows, MONTH the window of listMonth months they come from.
	 */
	static String list(Req r, String kind, boolean bidding) throws Exception {
		List<Object> args = new ArrayList<>();
		String where = where(r, kind, args) + (bidding ? " AND L.BIDDING = '1'" : "");
		String count = Db.value("SELECT COUNT(*) FROM LISTING L" + where, args.toArray());
		int[] page = page(r);
		args.add(page[0]);
		args.add(page[1]);
		List<Map<String, String>> rows = Db.rows(LIST + where + " ORDER BY L.UPDATE_TIME DESC, L.HOUSE_ID DESC LIMIT ? OFFSET ?",
				args.toArray());
		String month = HomeActions.config("listMonth");
		for (Map<String, String> row : rows) {
			row.put("PHOTO_ADDR", row.get("SUB_PHOTO"));
			row.put("COUNT_NUM", count);
			row.put("MONTH", month);
		}
		return Json.arr(rows);
	}

	/** {limit, offset} of a page as list sends it: mLastItem is the exclusive end row, 0 the first page. */
	static int[] page(Req r) {
		int size = Math.max(1, number(r.get("pagesize"), 20));
		int last = number(r.get("mLastItem"), 0);
		int end = last > 0 ? last : size;
		int start = Math.max(0, end - size);
		return new int[] { end - start, start };
	}

	/** The list filters of §1 (protocol notes) as SQL over LISTING L; their values go to {@code a}. */
	static String where(Req r, String kind, List<Object> a) throws Exception {
		StringBuilder w = new StringBuilder(" WHERE L.KIND = ? AND L.UPDATE_TIME >= ?");
		a.add(kind);
		a.add(since());
		if (!r.get("cityId").isEmpty()) {
			w.append(" AND L.CITY_ID = ?");
			a.add(id(r.get("cityId")));
		}
		range(w, a, "L.TOTAL_PRICE", kind.endsWith("SALE") ? SALE_PRICES : LEASE_PRICES, r.get("priceCond"));
		range(w, a, "L.AREA", AREAS, r.get("areaCond"));
		String room = r.get("roomCond");
		if (room.matches("[1-7]")) {
			w.append(" AND L.ROOM = ?");
			a.add(Integer.parseInt(room));
		} else if (room.equals("8")) {
			w.append(" AND L.ROOM >= 8");
		}
		// agent lists send the REG_ID, owner and shared-rent lists the region's name; "other": the regions not listed
		String reg = r.get("regCond");
		if (reg.equals("other") || reg.equals("其他")) {
			w.append(" AND L.REG_ID IN (SELECT REG_ID FROM FUN_REG WHERE CITY_ID = L.CITY_ID AND IMPORTANT = 0)");
		} else if (reg.matches("\\d+")) {
			w.append(" AND L.REG_ID = ?");
			a.add(id(reg));
		} else if (!reg.isEmpty()) {
			w.append(" AND L.REGION_NAME = ?");
			a.add(reg);
		}
		// negative section ids stand for a section name of "其他" or for 城东, 城西… of a region without sections
		String section = r.get("sectionId");
		if (section.startsWith("-")) {
			w.append(" AND L.SECTION_NAME = ?");
			a.add(r.get("sectionName"));
		} else if (!section.isEmpty()) {
			w.append(" AND L.SECTION_ID = ?");
			a.add(id(section));
		}
		if (!r.get("useageCond").isEmpty()) {
			w.append(" AND L.USEAGE = ?");
			a.add(r.get("useageCond"));
		}
		if (r.get("sexCond").matches("[1-3]")) {
			w.append(" AND L.LEASE_SEX = ?");
			a.add(SEXES[Integer.parseInt(r.get("sexCond"))]);
		}
		if (kind.equals("SHOP") && r.get("zj").matches("[01]")) {
			w.append(" AND L.B_ZJ = ?");
			a.add(r.get("zj"));
		}
		if (!r.get("buildId").isEmpty()) {
			w.append(" AND L.BUILD_ID = ?");
			a.add(id(r.get("buildId")));
		} else if (!buildName(r.get("buildCond")).isEmpty()) {
			w.append(" AND LOCATE(?, L.BUILD_NAME) > 0");
			a.add(buildName(r.get("buildCond")));
		}
		return w.toString();
	}

	/** The typed building name, without the "  (address)" that the autocomplete rows carry. */
	static String buildName(String s) {
		int i = s.indexOf("  (");
		return (i >= 0 && s.endsWith(")") ? s.substring(0, i) : s).trim();
	}

	/** Start of the listMonth window. */
	static Timestamp since() throws Exception {
		return Timestamp.valueOf(LocalDateTime.now().minusMonths(number(HomeActions.config("listMonth"), 3)));
	}

	private static void range(StringBuilder w, List<Object> a, String column, int[] bounds, String code) {
		if (!code.matches("[1-9]")) {
			return;
		}
		int c = Integer.parseInt(code);
		w.append(" AND ").append(column).append(" >= ?");
		a.add(bounds[c - 1]);
		if (c < bounds.length) {
			w.append(" AND ").append(column).append(" < ?");
			a.add(bounds[c]);
		}
	}

	/** An id field as a number; one that is not a number matches nothing. */
	static long id(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
