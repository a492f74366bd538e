// Part of the back-end stand-in: bidding for building-expert placement (erp BiddingActivity) and the community view
// with its bidding agents (erp BuildInfoActivity).
package backend;

import static backend.BackendServer.on;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BiddingActions {
	/** The lowest daily budget. */
	private static final String MIN_BALANCE = "10";
	/** An agent's bids with their rank on the building (SEQ) and whether the building has a photo. */
	private static final String BIDS = "SELECT CAST(D.BID_ID AS VARCHAR) AS BID_ID, D.BUILD_NAME, D.CLICK_PRICE, CAST(D.BUILD_ID AS VARCHAR) AS BUILD_ID,"
			+ " CAST(1 + (SELECT COUNT(*) FROM ERP_BID O WHERE O.BUILD_ID = D.BUILD_ID AND (O.CLICK_PRICE > D.CLICK_PRICE"
			+ " OR O.CLICK_PRICE = D.CLICK_PRICE AND O.BID_ID < D.BID_ID)) AS VARCHAR) AS SEQ, COALESCE(B.BUILD_PHOTO, '0') AS BUILD_PHOTO"
			+ " FROM ERP_BID D LEFT JOIN BUILD B ON B.BUILD_ID = D.BUILD_ID";

	static void register() {
		on(ErpActions.ERP, "getUserAmount", BiddingActions::getUserAmount);
		on(ErpActions.ERP, "getUserBidding", r -> Json.arr(Db.rows(BIDS + " WHERE D.USER_ID = ? ORDER BY D.BID_ID", ErpActions.agent(r).get("USER_ID"))));
		on(ErpActions.ERP, "searchPaiwei", BiddingActions::searchPaiwei);
		on(ErpActions.ERP, "createBid", BiddingActions::createBid);
		on(ErpActions.ERP, "deleteBid", r -> String.valueOf(Db.update("DELETE FROM ERP_BID WHERE BID_ID = ? AND USER_ID = ?",
				HouseActions.id(r.get("BID_ID")), ErpActions.agent(r).get("USER_ID"))));
		on(ErpActions.ERP, "updateHighAmount", BiddingActions::updateHighAmount);
		on(ErpActions.ERP, "getBiddingList", BiddingActions::getBiddingList);
		on(ErpActions.ERP, "getBuildInfo", r -> Json.obj(Db.row("SELECT B.BUILD_NAME, G.REG_NAME AS REGION_NAME, S.SECTION_NAME, B.BUILD_ADDR,"
				+ " B.BUILD_TYPE, B.BUILD_DEVLOPER, B.BUILD_DESCRIPT, (SELECT COUNT(*) FROM BUILD_PHOTO P WHERE P.BUILD_ID = B.BUILD_ID) AS PHOTO_NUM,"
				+ " B.POSITION_X, B.POSITION_Y, B.BAIDU_X, B.BAIDU_Y FROM BUILD B LEFT JOIN FUN_REG G ON G.REG_ID = B.REG_ID"
				+ " LEFT JOIN FUN_SECTION S ON S.SECTION_ID = B.SECTION_ID WHERE B.BUILD_ID = ?", HouseActions.id(r.get("BUILD_ID")))));
		on(ErpActions.ERP, "buildPhoto", r -> CommunityActions.paths("SELECT PATH FROM BUILD_PHOTO WHERE BUILD_ID = ? ORDER BY SEQ_NO",
				HouseActions.id(r.get("BUILD_ID"))));
	}

	/** The agent's coins, balance, budget, shop and whether he may bid: "2" spent over the budget today, "1" allowed, "0" not. */
	static String getUserAmount(Req r) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		Map<String, String> out = new LinkedHashMap<>();
		out.put("HAOFANG_AMOUNT", a.get("COINS"));
		out.put("BALANCE", a.get("BALANCE"));
		out.put("HIGH_AMOUNT", a.get("HIGH_AMOUNT"));
		out.put("STORE_STATUS", a.get("STORE_STATUS"));
		out.put("BIDDING_FLAG", flag(a));
		out.put("MIN_BALANCE", MIN_BALANCE);
		return Json.obj(out);
	}

	private static String flag(Map<String, String> a) {
		BigDecimal spent = new BigDecimal(a.get("SPENT_TODAY"));
		if (spent.signum() > 0 && spent.compareTo(new BigDecimal(a.get("HIGH_AMOUNT"))) >= 0) {
			return "2";
		}
		return "1".equals(a.get("REAL_NAME")) && ("1".equals(a.get("VIP")) || "1".equals(a.get("ENTERPRISE"))) ? "1" : "0";
	}

	/** The agents bidding on the building, in rank order (SEQ). */
	static String getBiddingList(Req r) throws Exception {
		List<Map<String, String>> rows = Db.rows("SELECT A.USER_PHOTO_MIN, A.USER_MOBILE, A.USER_NAME, A.SERVICE_ZONE FROM ERP_BID D"
				+ " JOIN ERP_AGENT A ON A.USER_ID = D.USER_ID WHERE D.BUILD_NAME = ? ORDER BY D.CLICK_PRICE DESC, D.BID_ID", r.get("BUILD_NAME"));
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).put("SEQ", String.valueOf(i + 1));
		}
		return Json.arr(rows);
	}

	/** The rank PRICE would take among the other bids on the building; "false" when it is the agent's bid's price already. */
	static String searchPaiwei(Req r) throws Exception {
		BigDecimal price = new BigDecimal(r.get("PRICE"));
		long bid = r.get("BID_ID").isEmpty() ? -1 : HouseActions.id(r.get("BID_ID"));
		String old = Db.value("SELECT CLICK_PRICE FROM ERP_BID WHERE BID_ID = ?", bid);
		if (!old.isEmpty() && new BigDecimal(old).compareTo(price) == 0) {
			return "false";
		}
		return String.valueOf(1 + Integer.parseInt(Db.value("SELECT COUNT(*) FROM ERP_BID WHERE BUILD_NAME = ? AND BID_ID <> ? AND CLICK_PRICE >= ?",
				r.get("BUILD_NAME"), bid, price)));
	}

	/** Places the bid, or re-prices the agent's bid on the building, when he may bid, his shop is open and the price is within his coins and budget. */
	static String createBid(Req r) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		BigDecimal price = new BigDecimal(r.get("PRICE"));
		String bid = Db.value("SELECT BID_ID FROM ERP_BID WHERE USER_ID = ? AND BUILD_ID = ?", a.get("USER_ID"), HouseActions.id(r.get("BUILD_ID")));
		if (!"1".equals(flag(a)) || "0".equals(a.get("STORE_STATUS")) || price.compareTo(new BigDecimal(a.get("COINS"))) > 0
				|| price.compareTo(new BigDecimal(a.get("HIGH_AMOUNT"))) > 0) {
			return "0";
		}
		if (!bid.isEmpty()) {
			return String.valueOf(Db.update("UPDATE ERP_BID SET CLICK_PRICE = ? WHERE BID_ID = ?", price, bid));
		}
		return String.valueOf(Db.update("INSERT INTO ERP_BID (USER_ID, BUILD_ID, BUILD_NAME, CLICK_PRICE) VALUES (?, ?, ?, ?)",
				a.get("USER_ID"), HouseActions.id(r.get("BUILD_ID")), r.get("BUILD_NAME"), price));
	}

	/** Sets the daily budget when it is not below the lowest one nor below one of the agent's bids. */
	static String updateHighAmount(Req r) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		BigDecimal high = new BigDecimal(r.get("highAmount"));
		String top = Db.value("SELECT COALESCE(MAX(CLICK_PRICE), 0) FROM ERP_BID WHERE USER_ID = ?", a.get("USER_ID"));
		if (high.compareTo(new BigDecimal(MIN_BALANCE)) < 0 || high.compareTo(new BigDecimal(top)) < 0) {
			return "0";
		}
		return String.valueOf(Db.update("UPDATE ERP_AGENT SET HIGH_AMOUNT = ? WHERE USER_ID = ?", high, a.get("USER_ID")));
	}
}
