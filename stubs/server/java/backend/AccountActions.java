// Part of the back-end stand-in: the agents' account (erp.android AccountActivity, RechargeActivity,
// myfun7.android.view.MyReceiver, myfun7.android.alipay.Alix, RecordListActivity): balance and purchases, spending
// records, the prepaid-card gateway and the Alipay merchant. No agent has a balance or a card unless a test's own call
// gives one.
package backend;

import static backend.BackendServer.on;
import static backend.ErpActions.ERP;

import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountActions {
	/** The card gateway (Constants.RECHARGE_URL, replaced by getAccount's RECHARGE_URL). */
	static final String UCENTER = "/ucenterFF/ucenter.do";
	/** The purchases of the account screen's three tabs, and the ERP_PRICE kind each one pays for. */
	private static final Map<String, String> BUY = Map.of("pay4open", "sofa", "coin2cash", "coin", "tuansrv2open", "tuan");
	private static final Map<String, String> CARDS = Map.of("SZX", "移动充值卡", "UNICOM", "联通充值卡", "TELECOM", "电信充值卡",
			"HFZXCARD", "好房通点卡");

	static void register() {
		on(ERP, "getAccount", AccountActions::getAccount);
		for (String action : BUY.keySet()) {
			on(ERP, action, AccountActions::buy);
		}
		on(ERP, "getRecord", AccountActions::getRecord);
		on(ERP, "getAlipay", AccountActions::getAlipay);
		on(UCENTER, "cash", AccountActions::cash);
		on(UCENTER, "cashByCard", AccountActions::cash);
		on(UCENTER, "checkCardStatus", AccountActions::checkCardStatus);
	}

	/** For tests only: the card gateway learns a prepaid card of a type (SZX, UNICOM, TELECOM, HFZXCARD) worth {@code amount} 元. */
	public static void addCard(String type, String no, String pwd, int amount) throws Exception {
		synchronized (Db.class) {
			Db.update("INSERT INTO ERP_CARD (CARD_NO, CARD_TYPE, CARD_PWD, AMOUNT) VALUES (?, ?, ?, ?)", no, type, pwd, amount);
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

	/** One page of the agent's records, newest first, from startTime to endTime (yyyy-MM-dd, both days counted; "" = open). */
	static String getRecord(Req r) throws Exception {
		List<Object> args = new ArrayList<>();
		args.add(ErpActions.agent(r).getOrDefault("USER_ID", "-1"));
		String where = " WHERE USER_ID = ?";
		if (r.get("startTime").matches("\\d{4}-\\d{2}-\\d{2}")) {
			where += " AND O_TIME >= ?";
			args.add(Date.valueOf(r.get("startTime")));
		}
		if (r.get("endTime").matches("\\d{4}-\\d{2}-\\d{2}")) {
			where += " AND O_TIME < ?";
			args.add(Date.valueOf(LocalDate.parse(r.get("endTime")).plusDays(1)));
		}
		String count = Db.value("SELECT COUNT(*) FROM ERP_RECORD" + where, args.toArray());
		int[] page = HouseActions.page(r);
		args.add(page[0]);
		args.add(page[1]);
		List<Map<String, String>> rows = Db.rows("SELECT O_TIME AS \"oTime\", TO_USERS AS \"toUsersShot\", AMOUNT AS \"amount\","
				+ " DESCR AS \"desc\" FROM ERP_RECORD" + where + " ORDER BY O_TIME DESC, RECORD_ID DESC LIMIT ? OFFSET ?", args.toArray());
		for (Map<String, String> row : rows) {
			row.put("countNum", count);
		}
		return Json.arr(rows);
	}

	/** The Alipay merchant the recharge screen orders from (partner, seller, notify_url); "" without a login. */
	static String getAlipay(Req r) throws Exception {
		if (ErpActions.agent(r).isEmpty()) {
			return "";
		}
		return Json.obj(Map.of("partner", HomeActions.config("alipayPartner"), "seller", HomeActions.config("alipaySeller"),
				"notify_url", HomeActions.config("alipayNotifyUrl")));
	}

	/** A card submitted for recharge (cash: the point card; cashByCard: a phone card): result "1" with the card no., "2" when submitted before. */
	static String cash(Req r) throws Exception {
		boolean point = r.get("action").equals("cash");
		String no = r.get(point ? "card_no" : "cardNo");
		if (!Db.row("SELECT CARD_NO FROM ERP_CARD_ORDER WHERE CARD_NO = ?", no).isEmpty()) {
			return Json.obj(Map.of("result", "2", "msg", no));
		}
		Db.update("INSERT INTO ERP_CARD_ORDER (CARD_NO, CARD_TYPE, CARD_PWD) VALUES (?, ?, ?)", no, point ? "HFZXCARD" : r.get("cardType"),
				r.get(point ? "card_pwd" : "cardPwd"));
		return Json.obj(Map.of("result", "1", "msg", no));
	}

	/**
	 * Settles a submitted card for the agent of {@code uaid}: "done" with the amount credited to the balance; else the
	 * gateway's code: 1004 unknown card, wrong type or PIN, 2005 card used already.
	 */
	static String checkCardStatus(Req r) throws Exception {
		Map<String, String> o = Db.row("SELECT * FROM ERP_CARD_ORDER WHERE CARD_NO = ?", r.get("cardNo"));
		Map<String, String> c = Db.row("SELECT * FROM ERP_CARD WHERE CARD_NO = ?", r.get("cardNo"));
		Map<String, String> a = Db.row("SELECT USER_ID, USER_NAME FROM ERP_AGENT WHERE 'ua' || USER_ID = ?", r.get("uaid"));
		if (o.isEmpty() || c.isEmpty() || a.isEmpty() || !c.get("CARD_TYPE").equals(o.get("CARD_TYPE"))
				|| !c.get("CARD_PWD").equals(o.get("CARD_PWD"))) {
			return Json.obj(Map.of("result", "fail", "msg", "1004"));
		}
		if (c.get("USED").equals("1")) {
			return Json.obj(Map.of("result", "fail", "msg", "2005"));
		}
		Db.update("UPDATE ERP_CARD SET USED = '1' WHERE CARD_NO = ?", c.get("CARD_NO"));
		Db.update("UPDATE ERP_AGENT SET BALANCE = BALANCE + ? WHERE USER_ID = ?", Integer.valueOf(c.get("AMOUNT")), a.get("USER_ID"));
		record(a.get("USER_ID"), "RECHARGE", a.get("USER_NAME"), CARDS.get(c.get("CARD_TYPE")) + "充值", new BigDecimal(c.get("AMOUNT")));
		return Json.obj(Map.of("result", "done", "msg", c.get("AMOUNT")));
	}
}
