// Part of the back-end stand-in: listing details (agent, owner, shared rent, shop), their photo lists and the agent card.
package backend;

import static backend.BackendServer.SRV;
import static backend.BackendServer.on;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

class DetailActions {
	/** The labels the detail screens show for the USEAGE and FITMENT codes (Constants.DD, res arrays). */
	private static final Map<String, String> LABELS = Map.ofEntries(Map.entry("HOUSING", "住宅"), Map.entry("TRADE", "商铺"),
			Map.entry("BUNGALOW", "平房"), Map.entry("VILLA", "别墅"), Map.entry("OFFICE", "写字楼"), Map.entry("MANUFACT", "厂房"),
			Map.entry("STORE", "仓库"), Map.entry("GARAGE", "车库"), Map.entry("NOFITMENT", "毛坯"), Map.entry("COMMON", "普通"),
			Map.entry("MIDDLE", "中档"), Map.entry("QUALITY", "高档"), Map.entry("PERFECT", "精装"), Map.entry("DELUXE", "豪装"));
	private static final String[] SHOP_TYPES = { "", "购物中心/综合体", "宾馆酒店商铺", "景区商铺", "校区商铺", "商业街商铺", "社区/工业区商铺",
			"写字楼配套", "临街门面", "住宅底商", "摊位/其他" };

	/** A listing with its building's address and position, its agent (when it has one) and its photos; Db gives NULL as "". */
	private static final String DETAIL = "SELECT L.HOUSE_ID, L.KIND, L.B_ZJ, L.SUBJECT, L.TOTAL_PRICE, L.PRICE_UNIT,"
			+ " CASE WHEN L.KIND IN ('SALE', 'SOSO_SALE') THEN ROUND(L.TOTAL_PRICE * 10000 / L.AREA) END AS UNIT_PRICE,"
			+ " L.ROOM, L.HALL, L.WEI, L.FLOOR, L.FLOORS, L.CHARACT, L.REGION_NAME, L.SECTION_NAME, L.DIRECT, L.FITMENT, '' AS ROUND,"
			+ " L.USEAGE, L.AREA, L.BUILD_ID, L.BUILD_NAME, B.BUILD_ADDR,"
			+ " B.POSITION_X AS POSX, B.POSITION_Y AS POSY, B.BAIDU_X,"
			+ " B.BAIDU_Y, L.UPDATE_TIME, L.LEASE_SEX, L.TRANSFER_FEE, L.DOING_NOW, L.SUITABLE, L.BIDDING,"
			+ " (SELECT COUNT(*) FROM PHOTO P WHERE P.HOUSE_ID = L.HOUSE_ID) AS PHOTO_NUM,"
			+ " (SELECT 'photo/' || P.PATH FROM PHOTO P WHERE P.HOUSE_ID = L.HOUSE_ID ORDER BY P.SEQ_NO LIMIT 1) AS SUB_PHOTO,"
			+ " L.ARCHIVE_ID, A.AGENT_ID, A.SITE_ID,"
			+ " COALESCE(A.USER_NAME, L.USER_NAME) AS USER_NAME, COALESCE(A.USER_MOBILE, L.USER_MOBILE) AS USER_MOBILE,"
			+ " A.USER_PHOTO FROM LISTING L LEFT JOIN BUILD B ON B.BUILD_ID = L.BUILD_ID"
			+ " LEFT JOIN AGENT A ON A.ARCHIVE_ID = L.ARCHIVE_ID WHERE L.HOUSE_ID = ? AND L.KIND = ?";

	static void register() {
		on(SRV, "saledetail", r -> detail(r.get("saleId"), "SALE"));
		on(SRV, "leasedetail", r -> detail(r.get("leaseId"), "LEASE"));
		on(SRV, "sososaledetail", r -> detail(r.get("houseId"), "SOSO_SALE"));
		on(SRV, "sosoleasedetail", r -> detail(r.get("houseId"), "SOSO_LEASE"));
		on(SRV, "jointleasedetail", r -> detail(r.get("houseId"), "JOINT_LEASE"));
		on(SRV, "shopdetail", r -> detail(r.get("houseId"), "SHOP"));
		on(SRV, "housephoto", r -> photos(r.get("caseId")));
		on(SRV, "personPhoto", r -> photos(r.get("houseId")));
		on(SRV, "userinfo", r -> Json.obj(Db.row("SELECT CREATION_TIME, DEPT_NAME, COMP_NAME, SERVICE_ZONE, USER_RIGHT, USER_HONEST"
				+ " FROM AGENT WHERE ARCHIVE_ID = ?", HouseActions.id(r.get("archiveId")))));
	}

	/** The detail object of listing {@code id} of {@code kind}; "" when there is none. */
	static String detail(String id, String kind) throws Exception {
		Map<String, String> h = Db.row(DETAIL, HouseActions.id(id), kind);
		if (h.isEmpty()) {
			return "";
		}
		h.put("USEAGE", kind.equals("SHOP") ? SHOP_TYPES[HouseActions.number(h.get("USEAGE"), 0) % SHOP_TYPES.length]
				: LABELS.getOrDefault(h.get("USEAGE"), h.get("USEAGE")));
		h.put("FITMENT", LABELS.getOrDefault(h.get("FITMENT"), h.get("FITMENT")));
		h.put("MAP", h.get("PHOTO_NUM"));
		h.put("PHOTO_FLAG", h.get("PHOTO_NUM").equals("0") ? "0" : "1");
		h.put("PRIMITIVE_ID", h.get("HOUSE_ID"));
		h.put("DETAIL_URL", "/" + kind.toLowerCase() + "/" + h.get("HOUSE_ID") + ".html");
		h.put("TOP_PIC", h.get("SUB_PHOTO"));
		// owners' numbers travel Base64-encoded: the app decodes USER_MOBILE unless B_ZJ is "1"
		if (!h.get("B_ZJ").equals("1")) {
			h.put("USER_MOBILE", Base64.getEncoder().encodeToString(h.get("USER_MOBILE").getBytes(StandardCharsets.UTF_8)));
		}
		return Json.obj(h);
	}

	/** The listing's gallery paths joined by "-". */
	static String photos(String id) throws Exception {
		return Db.value("SELECT LISTAGG('photo/' || PATH, '-') WITHIN GROUP (ORDER BY SEQ_NO) FROM PHOTO WHERE HOUSE_ID = ?",
				HouseActions.id(id));
	}
}
