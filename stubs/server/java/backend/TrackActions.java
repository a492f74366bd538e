// Part of the back-end stand-in: follow-ups of the ERP's cases (listings, customers) and writing a case off.
package backend;

import static backend.BackendServer.on;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TrackActions {
	/**
	 * CASE_TYPE → { table, id column, number column, what it is called }. A case table has the columns SCOPE, USER_ID,
	 * COMP_ID, DEPT_ID (ErpHouseActions.scope), STATUS ('注销' = written off), TRACK_TIME and CELL_PHONE; other parts
	 * add their case types here from their register().
	 */
	static final Map<String, String[]> CASES = new HashMap<>();

	static void register() {
		CASES.put("SALE_FUN", new String[] { "ERP_HOUSE", "HOUSE_ID", "HOUSE_NO", "房源" });
		CASES.put("LEASE_FUN", new String[] { "ERP_HOUSE", "HOUSE_ID", "HOUSE_NO", "房源" });
		for (String path : new String[] { ErpHouseActions.PER, ErpHouseActions.ENT }) {
			on(path, "trackList", TrackActions::trackList);
			on(path, "writeTrack", r -> write(r, r.get("TRACK_TYPE"), r.get("TRACK_CONTENT")));
			on(path, "writeShowInfoTrack", r -> write(r, "SHOWINFO", "查看了业主（客户）核心信息"));
			on(path, "writeOff", TrackActions::writeOff);
		}
	}

	/** One page of the case's follow-ups, newest first (paging as the lists). */
	static String trackList(Req r) throws Exception {
		Object[] c = { r.get("CASE_TYPE"), HouseActions.id(r.get("CASE_ID")) };
		String count = Db.value("SELECT COUNT(*) FROM ERP_TRACK WHERE CASE_TYPE = ? AND CASE_ID = ?", c);
		int[] page = ErpHouseActions.page(r);
		List<Map<String, String>> rows = Db.rows("SELECT TRACK_TYPE, TRACK_CONTENT, CREATION_TIME FROM ERP_TRACK"
				+ " WHERE CASE_TYPE = ? AND CASE_ID = ? ORDER BY CREATION_TIME DESC, TRACK_ID DESC LIMIT ? OFFSET ?",
				c[0], c[1], page[0], page[1]);
		for (Map<String, String> row : rows) {
			row.put("TRACK_CLASSIC", ErpHouseActions.label("TRACK_TYPE", row.remove("TRACK_TYPE")));
			row.put("COUNT_NUM", count);
		}
		return Json.arr(rows);
	}

	/** The case (its table's row) when the agent may see it and it is not written off, else an empty map. */
	static Map<String, String> open(Req r, Map<String, String> agent) throws Exception {
		String[] c = CASES.get(r.get("CASE_TYPE"));
		if (c == null) {
			return new HashMap<>();
		}
		List<Object> a = new ArrayList<>();
		String where = ErpHouseActions.scope(r, agent, a);
		a.add(HouseActions.id(r.get("CASE_ID")));
		return Db.row("SELECT H.* FROM " + c[0] + " H WHERE" + where + " AND H.STATUS <> '注销' AND H." + c[1] + " = ?", a.toArray());
	}

	/** Adds a follow-up to a case the agent may see and answers the fresh first page; "[]" when it cannot be written. */
	static String write(Req r, String type, String content) throws Exception {
		Map<String, String> agent = ErpActions.agent(r);
		if (open(r, agent).isEmpty() || type.isEmpty()) {
			return "[]";
		}
		track(r, agent, type, content);
		r.params.put("mLastItem", "0");
		return trackList(r);
	}

	private static void track(Req r, Map<String, String> agent, String type, String content) throws Exception {
		String[] c = CASES.get(r.get("CASE_TYPE"));
		Db.update("INSERT INTO ERP_TRACK (CASE_TYPE, CASE_ID, USER_ID, TRACK_TYPE, TRACK_CONTENT) VALUES (?, ?, ?, ?, ?)",
				r.get("CASE_TYPE"), HouseActions.id(r.get("CASE_ID")), HouseActions.id(agent.get("USER_ID")), type, content);
		Db.update("UPDATE " + c[0] + " SET TRACK_TIME = CURRENT_TIMESTAMP WHERE " + c[1] + " = ?", HouseActions.id(r.get("CASE_ID")));
	}

	/** Writes the case off ("1") when the agent may (ErpHouseActions.flags WRITEOFF), with the reason as a follow-up. */
	static String writeOff(Req r) throws Exception {
		Map<String, String> agent = ErpActions.agent(r);
		Map<String, String> row = open(r, agent);
		if (row.isEmpty()) {
			return "该记录不存在或已注销";
		}
		if (!"1".equals(ErpHouseActions.flags(r, row, agent).get("WRITEOFF"))) {
			return "您没有权限注销他人信息";
		}
		String[] c = CASES.get(r.get("CASE_TYPE"));
		Db.update("UPDATE " + c[0] + " SET STATUS = '注销' WHERE " + c[1] + " = ?", HouseActions.id(r.get("CASE_ID")));
		track(r, agent, "WRITEOFF", r.get("TRACK_CONTENT"));
		return "1";
	}
}
