// Part of the back-end stand-in: the agents' ERP login, its session and departments (erp.android).
package backend;

import static backend.BackendServer.on;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ErpActions {
	/** The ERP's main endpoint (login, departments, contacts, account…). */
	static final String ERP = "/MobileWeb/erp/android_srv.jsp";
	/** The columns of an agent's paid state (schema-erp.sql). */
	private static final List<String> PAID = List.of("VIP", "ENTERPRISE", "REAL_NAME", "CITY_USER_RIGHT", "SALE_VIEW",
			"LEASE_VIEW", "GUANCHA", "TUAN", "COINS", "BALANCE", "SERVICE_END", "TRIAL");

	static void register() {
		on(ERP, "login", ErpActions::login);
		on(ERP, "deptList", ErpActions::deptList);
	}

	/**
	 * For tests only: sets one column of the paid state of the agent who logs in with {@code mobile}, e.g.
	 * {@code setPaid("13916000203", "VIP", "1")} or {@code setPaid(m, "SERVICE_END", java.sql.Date.valueOf("2030-01-01"))}.
	 * No action, seed or setting of the stand-in does this.
	 */
	public static void setPaid(String mobile, String column, Object value) throws Exception {
		if (!PAID.contains(column)) {
			throw new IllegalArgumentException(column);
		}
		synchronized (Db.class) {
			Db.update("UPDATE ERP_AGENT SET " + column + " = ? WHERE LOGIN_MOBILE = ?", value, mobile);
		}
	}

	/** The agent logged in on the request's session (every ERP_AGENT column), or an empty map. */
	static Map<String, String> agent(Req r) throws Exception {
		return Db.row("SELECT A.* FROM ERP_SESSION S JOIN ERP_AGENT A ON A.USER_ID = S.USER_ID WHERE S.SESSION_ID = ?", r.session);
	}

	/** "0" for a wrong mobile or password, "-1" for a closed account; else the rights flags, with upgrade "1" unless the client is too old. */
	static String login(Req r) throws Exception {
		Map<String, String> a = Db.row("SELECT A.*, COALESCE(C.ALLOW_INPUT_PHONE, '1') AS INPUT_PHONE,"
				+ " COALESCE(C.ALLOW_CITY_COOPERATE, '1') AS CITY_COOPERATE FROM ERP_AGENT A"
				+ " LEFT JOIN ERP_COMP C ON C.COMP_ID = A.COMP_ID WHERE A.LOGIN_MOBILE = ? AND A.PASSWORD = ?",
				r.get("LOGIN_USERID"), r.get("LOGIN_PASSWORD"));
		if (a.isEmpty()) {
			return "0";
		}
		if (!"1".equals(a.get("STATUS"))) {
			return "-1";
		}
		Map<String, String> out = new LinkedHashMap<>();
		out.put("upgrade", older(r.get("VERSION_NAME"), HomeActions.config("erpMinVersion"))
				? "您的客户端版本过低，请升级到最新版本后再登录" : "1");
		if (!"1".equals(out.get("upgrade"))) {
			return Json.obj(out);
		}
		Db.update("MERGE INTO ERP_SESSION KEY (SESSION_ID) VALUES (?, ?)", r.session, Integer.valueOf(a.get("USER_ID")));
		out.put("cityId", a.get("CITY_ID"));
		out.put("enterPrise", a.get("COMP_ID").isEmpty() ? "false" : "true");
		out.put("mac", a.get("MAC"));
		out.put("uaId", "ua" + a.get("USER_ID"));
		out.put("opers", a.get("OPERS"));
		out.put("isGo", a.get("IS_GO"));
		out.put("userRight", a.get("REAL_NAME"));
		out.put("saleView", a.get("SALE_VIEW"));
		out.put("leaseView", a.get("LEASE_VIEW"));
		out.put("cityUserRight", a.get("CITY_USER_RIGHT"));
		out.put("superUser", a.get("VIP"));
		out.put("manageFlag", a.get("MANAGE_FLAG"));
		out.put("isEnterPrise", "1".equals(a.get("ENTERPRISE")) ? "true" : "false");
		out.put("relUserRight", a.get("REAL_NAME"));
		out.put("allowInputPhone", a.get("INPUT_PHONE"));
		out.put("allowCityCooperate", a.get("CITY_COOPERATE"));
		out.put("houseShow", a.get("HOUSE_SHOW"));
		out.put("customerShow", a.get("CUSTOMER_SHOW"));
		out.put("centerShow", a.get("CENTER_SHOW"));
		out.put("sosoShow", a.get("SOSO_SHOW"));
		out.put("tuan", a.get("TUAN"));
		return Json.obj(out);
	}

	/** Whether version {@code v} ("1.0", "1.2.3") is below {@code min}. */
	private static boolean older(String v, String min) {
		String[] a = v.split("\\."), b = min.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? HouseActions.number(a[i], 0) : 0, y = i < b.length ? HouseActions.number(b[i], 0) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	/** The departments of the agent's company; MY_DEPT "1" marks the agent's own. */
	static String deptList(Req r) throws Exception {
		Map<String, String> a = agent(r);
		if (a.getOrDefault("COMP_ID", "").isEmpty()) {
			return "[]";
		}
		return Json.arr(Db.rows("SELECT CAST(DEPT_ID AS VARCHAR) AS DEPT_ID, DEPT_NAME, CASE WHEN DEPT_ID = ? THEN '1' ELSE '0' END AS MY_DEPT"
				+ " FROM ERP_DEPT WHERE COMP_ID = ? ORDER BY SEQ_NO", a.get("DEPT_ID"), a.get("COMP_ID")));
	}
}
