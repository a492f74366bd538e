// Part of the back-end stand-in: the agents' account (erp.android AccountActivity): balance and purchases. No agent has
// a balance unless a test's own call gives one.
package backend;

import static backend.BackendServer.on;
import static backend.ErpActions.ERP;

import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountActions {
	/** The purchases of the account screen's three tabs, and the ERP_PRICE kind each one pays for. */
	private static final Map<String, String> BUY = Map.of("pay4open", "sofa", "coin2cash", "coin", "tuansrv2open", "tuan");

	static void register() {
		on(ERP, "getAccount", AccountActions::getAccount);
		for (String action : BUY.keySet()) {
			on(ERP, action, AccountActions::buy);
		}
	}

	/** The logged-in agent's balance, sums of the records by kind, coins, service period, prices and company; "" without a login. */
	static String getAccount(Req r) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		if (a.isEmpty()) {
			return "";
		}
		Map<String, String> out = new LinkedHashMap<>();
		out.put("AMOUNT", a.get("BALANCE"));
		String[][] sums = { { "RECHARGED", "RECHARGE" }, { "PAY4SRV", "SRV" }, { "PAY4SMS", "SMS" }, { "INCOME", "INCOME" },
				{ "VIREOUT", "VIREOUT" } };
		for (String[] s : sums) {
			out.put(s[0], Db.value("SELECT COALESCE(SUM(AMOUNT), 0) FROM ERP_RECORD WHERE USER_ID = ? AND KIND = ?",
					a.get("USER_ID"), s[1]));
		}
		out.put("HFCOIN", a.get("COINS"));
		String end = a.get("SERVICE_END");
		out.put("SRVDESC", end.isEmpty() || LocalDate.parse(end).isBefore(LocalDate.now()) ? "已到期" : end + "到期");
		for (Map<String, String> p : Db.rows("SELECT KIND, SEQ, MONEY, DESCR FROM ERP_PRICE ORDER BY KIND, SEQ")) {
			out.put(p.get("KIND") + "_money" + p.get("SEQ"), p.get("MONEY"));
			out.put(p.get("KIND") + "_desc" + p.get("SEQ"), p.get("DESCR"));
		}
		out.put("COMP_NAME", a.get("COMP_ID").isEmpty() ? "网络经纪人" : a.get("COMP_NAME"));
		out.put("RECHARGE_URL", HomeActions.config("rechargeUrl"));
		return Json.obj(out);
	}

	/**
	 * Buys option {@code index} (0-based) of the tab's prices with the balance: "succ", or the refusal the screen shows.
	 * A service (sofa, tuan) runs its months on from the end of the current period, or from today.
	 */
	static String buy(Req r) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		String kind = BUY.get(r.get("action"));
		Map<String, String> p = Db.row("SELECT * FROM ERP_PRICE WHERE KIND = ? AND SEQ = ?", kind,
				HouseActions.number(r.get("index"), -1) + 1);
		if (a.isEmpty() || p.isEmpty()) {
			return "购买失败";
		}
		BigDecimal money = new BigDecimal(p.get("MONEY"));
		if (new BigDecimal(a.get("BALANCE")).compareTo(money) < 0) {
			return "您的余额不足，请充值";
		}
		Date end = a.get("SERVICE_END").isEmpty() ? null : Date.valueOf(a.get("SERVICE_END"));
		int months = Integer.parseInt(p.get("MONTHS"));
		if (months > 0) {
			LocalDate from = end == null || end.toLocalDate().isBefore(LocalDate.now()) ? LocalDate.now() : end.toLocalDate();
			end = Date.valueOf(from.plusMonths(months));
		}
		Db.update("UPDATE ERP_AGENT SET BALANCE = BALANCE - ?, COINS = COINS + ?, SERVICE_END = ?, TUAN = ? WHERE USER_ID = ?",
				money, new BigDecimal(p.get("COINS")), end, kind.equals("tuan") ? "1" : a.get("TUAN"), a.get("USER_ID"));
		record(a.get("USER_ID"), kind.equals("coin") ? "VIREOUT" : "SRV", kind.equals("tuan") ? a.get("COMP_NAME") : a.get("USER_NAME"),
				p.get("DESCR"), money);
		return "succ";
	}

	private static void record(String userId, String kind, String toUsers, String desc, BigDecimal amount) throws Exception {
		Db.update("INSERT INTO ERP_RECORD (USER_ID, KIND, TO_USERS, DESCR, AMOUNT) VALUES (?, ?, ?, ?, ?)", userId, kind, toUsers,
				desc, amount);
	}
}
