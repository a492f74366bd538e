// Part of the back-end stand-in: the requests of the home screen's "more" tab: feedback and the agent search.
package backend;

import static backend.BackendServer.SRV;
import static backend.BackendServer.on;

class MoreActions {
	static void register() {
		on(SRV, "feedback", MoreActions::feedback);
		on(SRV, "searchAgent", MoreActions::searchAgent);
	}

	/** Stores the feedback; the app reads no answer. */
	static String feedback(Req r) throws Exception {
		return String.valueOf(Db.update("INSERT INTO FEEDBACK (FEEDBACK, EMAIL, MOBILE) VALUES (?, ?, ?)",
				r.get("feedback"), r.get("email"), r.get("mobile")));
	}

	/** The city's agents: index "0" the one with this mobile, "1" those whose name, company or shop contains the text. */
	static String searchAgent(Req r) throws Exception {
		String sql = "SELECT COMP_NAME, DEPT_NAME, USER_NAME, USER_PHOTO, USER_MOBILE, SERVICE_ZONE, SOFT FROM AGENT WHERE CITY_ID = ? AND ";
		String text = r.get("mobile");
		if ("1".equals(r.get("index"))) {
			String like = "%" + text + "%";
			return Json.arr(Db.rows(sql + "(USER_NAME LIKE ? OR COMP_NAME LIKE ? OR DEPT_NAME LIKE ?) ORDER BY ARCHIVE_ID",
					HouseActions.id(r.get("cityId")), like, like, like));
		}
		return Json.arr(Db.rows(sql + "USER_MOBILE = ?", HouseActions.id(r.get("cityId")), text));
	}
}
