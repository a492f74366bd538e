// Part of the back-end stand-in: the city-wide co-operation listings (erp SaleList/LeaseList in CENTER mode and the
// Center*Detail screens) on the erp-center endpoint: the ERP listings marked COOPERATE of every company of the city.
package backend;

import static backend.BackendServer.on;

import java.util.Map;

class CenterActions {
	static void register() {
		for (String kind : new String[] { "SALE", "LEASE" }) {
			String k = kind.charAt(0) + kind.substring(1).toLowerCase();
			on(ErpActions.ERP, "center" + k + "List", r -> ErpHouseActions.list(r, kind));
			on(ErpActions.ERP, "center" + k + "Detail", r -> detail(r, kind));
		}
		on(ErpActions.ERP, "houseCenterPhoto", r -> CommunityActions.paths("SELECT P.PATH FROM ERP_PHOTO P JOIN ERP_HOUSE H"
				+ " ON H.HOUSE_ID = P.HOUSE_ID WHERE H.HOUSE_NO = ? ORDER BY P.SEQ_NO", r.get("CASE_NO")));
	}

	/**
	 * A shared listing for an agent whose company opens the platform and who may see it: VIP, enterprise edition or not
	 * a managed account, and (unless his city needs no check) the real-name check and co-operation views left, one of
	 * which it takes; VIEW_COOP the views left then. Refused: "-100".
	 */
	static String detail(Req r, String kind) throws Exception {
		Map<String, String> a = ErpActions.agent(r);
		String views = kind + "_VIEW";
		boolean open = !"0".equals(Db.value("SELECT ALLOW_CITY_COOPERATE FROM ERP_COMP WHERE COMP_ID = ?", HouseActions.id(a.get("COMP_ID"))))
				&& "1".equals(a.get("CENTER_SHOW"));
		boolean paid = "1".equals(a.get("VIP")) || "1".equals(a.get("ENTERPRISE")) || !"1".equals(a.get("MANAGE_FLAG"));
		boolean checked = "1".equals(a.get("CITY_USER_RIGHT"));
		if (!open || !paid || !checked && (!"1".equals(a.get("REAL_NAME")) || Integer.parseInt(a.get(views)) <= 0)) {
			return "-100";
		}
		if (!checked) {
			Db.update("UPDATE ERP_AGENT SET " + views + " = " + views + " - 1 WHERE USER_ID = ?", a.get("USER_ID"));
		}
		return ErpHouseActions.detail(r, kind, false);
	}
}
