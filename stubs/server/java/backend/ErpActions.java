// Part of the back-end stand-in: the agents' ERP login, its session and departments (erp.android).
package backend;

import static backend.BackendServer.on;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ErpActions {
	/** The ERP's main endpoint (login, departments, contacts, account…). */
	static final String ERP = "/MobileWeb/erp/android_srv.jsp";
	/** The columns of an agent's paid state (schema-erp.sql). */
	private static final List<String> PAID = List.of("VIP", "ENTERPRISE", "REAL_NAME", "CITY_USER_RIGHT", "SALE_VIEW",
			"LEASE_VIEW", "GUANCHA", "TUAN", "COINS", "BALANCE", "SERVICE_END", "TRIAL");

	static void register() {
		on(ERP, "login", ErpActions::login);
		on(ERP, "deptList", ErpActions::deptList);
		on(ERP, "contactList", ErpActions::contactList);
		on(ERP, "regSms", ErpActions::regSms);
		on("/admin/web_send.jsp", "send", ErpActions::send);
		on(ERP, "checkMobileKey", ErpActions::checkMobileKey);
		on("/hftAdminEnt/erp/register.do", "register", ErpActions::register);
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

	/** Without DEPT_ID (or "") the agent's personal address book; with one, the staff of that department of the agent's company. */
	static String contactList(Req r) throws Exception {
		Map<String, String> a = agent(r);
		if (r.get("DEPT_ID").isEmpty()) {
			return Json.arr(Db.rows("SELECT CONTACT_NAME, PHONE, COMP_NAME, JOB, '' AS USER_PHOTO_MIN FROM ERP_CONTACT"
					+ " WHERE USER_ID = ? ORDER BY CONTACT_ID", a.get("USER_ID")));
		}
		return Json.arr(Db.rows("SELECT USER_NAME AS CONTACT_NAME, USER_MOBILE AS PHONE, COMP_NAME, JOB, USER_PHOTO_MIN FROM ERP_AGENT"
				+ " WHERE COMP_ID = ? AND DEPT_ID = ? ORDER BY USER_ID", a.get("COMP_ID"), HouseActions.id(r.get("DEPT_ID"))));
	}

	/** Sign-up, first step: "-2" the mobile is taken, "-4" three codes sent today already, else "-3" (the client then asks send). */
	static String regSms(Req r) throws Exception {
		String mobile = r.get("userMobile");
		if (taken(mobile)) {
			return "-2";
		}
		return Integer.parseInt(Db.value("SELECT COUNT(*) FROM SMS_CODE WHERE MOBILE = ? AND TYPE = 'register'"
				+ " AND CAST(SENT_TIME AS DATE) = CURRENT_DATE", mobile)) >= 3 ? "-4" : "-3";
	}

	/** Sends the mobile a new code of the given type: stored in SMS_CODE, where the user's SMS is read. */
	static String send(Req r) throws Exception {
		String code = String.format("%06d", new Random().nextInt(1000000));
		Db.update("INSERT INTO SMS_CODE (MOBILE, TYPE, CODE) VALUES (?, ?, ?)", r.get("mobile"), r.get("type"), code);
		return "1";
	}

	/** "-1" the mobile is taken; "1" when the SMS code (type "1") is one sent to it and unused; else "0" (no call is seen). */
	static String checkMobileKey(Req r) throws Exception {
		if (taken(r.get("mobile"))) {
			return "-1";
		}
		return "1".equals(r.get("type")) && codeSent(r.get("mobile"), r.get("key")) ? "1" : "0";
	}

	/** Creates the agent (an elite account, unpaid) when the code is still good and the mobile free; {result, msg}. */
	static String register(Req r) throws Exception {
		String mobile = r.get("mobile");
		Map<String, String> out = new LinkedHashMap<>();
		if (taken(mobile)) {
			out.put("result", "-1");
			out.put("msg", "该手机号已注册");
		} else if (!codeSent(mobile, r.get("key"))) {
			out.put("result", "0");
			out.put("msg", "验证码错误或已失效，请重新验证手机");
		} else {
			Db.update("UPDATE SMS_CODE SET USED = '1' WHERE MOBILE = ? AND TYPE = 'register'", mobile);
			Db.update("INSERT INTO ERP_AGENT (LOGIN_MOBILE, PASSWORD, USER_NAME, NICKNAME, SEX, USER_MOBILE, SERVICE_ZONE, EMAIL, QQ,"
					+ " PROVINCE_ID, CITY_ID, REG_ID, AGENT_TYPE, COMP_NAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					mobile, r.get("password"), r.get("username"), r.get("nickname"), r.get("sex"), mobile, r.get("serviceZone"),
					r.get("email"), r.get("qq"), HouseActions.id(r.get("province")), HouseActions.id(r.get("city")),
					HouseActions.id(r.get("reg")), r.get("agentType"), r.get("compname"));
			out.put("result", "1");
			out.put("msg", "注册成功，请用手机号和密码登录");
		}
		return Json.obj(out);
	}

	private static boolean taken(String mobile) throws Exception {
		return !Db.value("SELECT USER_ID FROM ERP_AGENT WHERE LOGIN_MOBILE = ?", mobile).isEmpty();
	}

	/** Whether {@code key} is an unused sign-up code sent to the mobile today. */
	private static boolean codeSent(String mobile, String key) throws Exception {
		return !Db.value("SELECT CODE FROM SMS_CODE WHERE MOBILE = ? AND TYPE = 'register' AND CODE = ? AND USED = '0'"
				+ " AND CAST(SENT_TIME AS DATE) = CURRENT_DATE", mobile, key).isEmpty();
	}
}
