// Part of the back-end stand-in: the home screen's requests (MenuActivity): version and settings, adverts.
package backend;

import static backend.BackendServer.SRV;
import static backend.BackendServer.on;

import java.util.LinkedHashMap;
import java.util.Map;

class HomeActions {
	/** The settings that MenuActivity reads from getVersionName and saves. */
	private static final String[] VERSION_KEYS = { "versionName", "description", "upgrade", "need", "size", "adv",
			"advCount", "advTime", "weiboTime", "weiboLoginTime", "publishId1", "publishId2", "mobile", "weiboWord",
			"sinaAppKey", "sinaAppSecret", "qqAppKey", "qqAppSecret", "sinaRedirectUri", "qqRedirectUri", "defaultPic",
			"sinaFid", "qqFid" };

	static void register() {
		on(SRV, "getVersionName", HomeActions::getVersionName);
		on(SRV, "getAdvList", HomeActions::getAdvList);
		// task 63 (HouseLogic.getAdvShow) has no caller and so no known action name: this one is chosen here
		on(SRV, "advShow", HomeActions::advShow);
		on(SRV, "removeResource", r -> "1");
	}

	/** The stored newest version (the app offers an upgrade when it is larger than its own) and settings. */
	static String getVersionName(Req r) throws Exception {
		Map<String, String> out = new LinkedHashMap<>();
		for (String key : VERSION_KEYS) {
			out.put(key, config(key));
		}
		return Json.obj(out);
	}

	static String getAdvList(Req r) throws Exception {
		return Json.arr(Db.rows("SELECT ID, ADV_SUBJECT, ADV_TITLE, DESC_1, DESC_2, DESC_3, DESC_4, DESC_5, PHOTO_1, PHOTO_2, PHOTO_URL"
				+ " FROM ADV WHERE CITY_ID = ? ORDER BY SEQ_NO, ID", HouseActions.id(r.get("cityId"))));
	}

	/** Counts one showing of the advert {@code id}. */
	static String advShow(Req r) throws Exception {
		return Db.update("UPDATE ADV SET SHOW_COUNT = SHOW_COUNT + 1 WHERE ID = ?", HouseActions.id(r.get("id"))) > 0 ? "1" : "0";
	}

	static String config(String name) throws Exception {
		return Db.value("SELECT VAL FROM CONFIG WHERE NAME = ?", name);
	}
}
