// Part of the back-end stand-in: map markers and nearby lists around the centre the app sends, and the external geocoders
// that the map screens call (ditu.google.cn, and api.map.baidu.com for the Baidu SDK stand-in), answered with the nearest city of
// the city table.
package backend;

import static backend.BackendServer.SRV;
import static backend.BackendServer.on;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MapActions {
	/** Listing kinds a nearby tab counts: 1 sale, 2 lease, 3 shared rent (agents' and owners'). */
	private static final String[] KINDS = { "", "'SALE', 'SOSO_SALE'", "'LEASE', 'SOSO_LEASE'", "'JOINT_LEASE'" };
	private static final String NEW = "SELECT BUILD_ID, BUILD_NAME, BUILD_ADDR, '0' AS SALE_TOTAL, '0' AS LEASE_TOTAL, '0' AS JOINT_TOTAL,"
			+ " '0' AS SOSO_SALE_TOTAL, '0' AS SOSO_LEASE_TOTAL, BUILD_PHOTO, '0' AS SALE_AVG, '0' AS LEASE_AVG, '0' AS JOINT_AVG,"
			+ " PRICE_TXT, SHOW_COUNT, POSITION_X, POSITION_Y, BAIDU_X, BAIDU_Y FROM NEW_BUILD B";

	static void register() {
		on(SRV, "nearlist", r -> near(r, "POSITION", false));
		on(SRV, "nearBaiduList", r -> near(r, "BAIDU", false));
		on(SRV, "buildlist", r -> near(r, "POSITION", true));
		on(SRV, "baidubuildlist", r -> near(r, "BAIDU", true));
		on("/maps/geo", "", r -> geo(r.get("q")));
		on("/maps/api/geocode/json", "", r -> geocode(r.get("latlng")));
		on("/geocoder", "", r -> baidu(r.get("location")));
	}

	/**
	 * The communities (type 1-3: those with listings of the tab's kind; none: all) or new developments (type 4) of the city
	 * within boundx/boundy degrees of x (latitude), y (longitude) in the given coordinates, by id. Markers come all at
	 * once; the list pages as the listing lists do (mLastItem the exclusive end row, 0 the first page).
	 */
	static String near(Req r, String coords, boolean paged) throws Exception {
		int type = HouseActions.number(r.get("type"), 0);
		List<Object> a = new ArrayList<>();
		a.add(HouseActions.id(r.get("cityId")));
		String where = " WHERE B.CITY_ID = ?";
		for (String axis : new String[] { "X", "Y" }) {
			where += " AND ABS(B." + coords + "_" + axis + " - ?) <= ?";
			a.add(degrees(r.get(axis.toLowerCase())));
			a.add(degrees(r.get("bound" + axis.toLowerCase())));
		}
		if (type >= 1 && type <= 3) {
			where += " AND EXISTS (SELECT 1 FROM LISTING X WHERE X.BUILD_ID = B.BUILD_ID AND X.UPDATE_TIME >= ? AND X.KIND IN ("
					+ KINDS[type] + "))";
			a.add(HouseActions.since());
		}
		String table = type == 4 ? " FROM NEW_BUILD B" : " FROM BUILD B";
		String count = Db.value("SELECT COUNT(*)" + table + where, a.toArray());
		int size = paged ? Math.max(1, HouseActions.number(r.get("pagesize"), 20)) : 1000;
		int last = paged ? HouseActions.number(r.get("mLastItem"), 0) : 0;
		int end = last > 0 ? last : size;
		List<Map<String, String>> rows;
		if (type == 4) {
			a.add(size);
			a.add(Math.max(0, end - size));
			rows = Db.rows(NEW + where + " ORDER BY B.BUILD_ID LIMIT ? OFFSET ?", a.toArray());
		} else {
			rows = BuildActions.rows(where, a, size, Math.max(0, end - size));
		}
		for (Map<String, String> row : rows) {
			row.put("COUNT_NUM", count);
			if (type != 4) {
				row.putAll(Db.row("SELECT POSITION_X, POSITION_Y, BAIDU_X, BAIDU_Y FROM BUILD WHERE BUILD_ID = ?",
						HouseActions.id(row.get("BUILD_ID"))));
			}
		}
		return Json.arr(rows);
	}

	/** The Google geocoder's placemark: the nearest city's name as the address's first word and as LocalityName. */
	static String geo(String q) throws Exception {
		String city = city(q);
		return "{\"Placemark\":[{\"address\":\"中国" + city + " \",\"AddressDetails\":{\"Country\":{\"AdministrativeArea\":"
				+ "{\"Locality\":{\"LocalityName\":\"" + city + "\"}}}}}]}";
	}

	static String geocode(String latlng) throws Exception {
		return "{\"results\":[{\"formatted_address\":\"中国" + city(latlng) + " \"}]}";
	}

	/** The Baidu geocoder's answer: the nearest city as the address and its city part. */
	static String baidu(String latlng) throws Exception {
		String city = city(latlng);
		return "{\"status\":\"OK\",\"result\":{\"formatted_address\":\"" + city + "\",\"addressComponent\":{\"city\":\"" + city
				+ "\"}}}";
	}

	/** The name of the city of the city table nearest to "lat,lng". */
	private static String city(String latlng) throws Exception {
		String[] p = (latlng + ",").split(",");
		double lat = degrees(p[0]), lng = degrees(p[1]);
		return Db.value("SELECT CITY_NAME FROM FUN_CITY ORDER BY POWER(CAST(POSITION_X AS DOUBLE) - ?, 2)"
				+ " + POWER((CAST(POSITION_Y AS DOUBLE) - ?) * ?, 2)", lat, lng, Math.cos(Math.toRadians(lat)));
	}

	private static double degrees(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
