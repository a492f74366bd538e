/*
 * Holds one house listing as 51 String fields, each read and written through its own getter and
 * setter, with no parsing, validation or derived values. Prices, area, room counts, floors,
 * coordinates and times all stay text, so callers convert them when they need numbers. Every field
 * is null until set, setters work in any order, and no setter changes another field.
 */
package myfun7.android.model;

//租房

public class House {
	/**
	 * The first 24 fields carry no comments of their own; each is independent text like the rest.
	 */
	private String HOUSE_ID;
	private String SUBJECT;
	/**
	 * TOTAL_PRICE, PRICE_UNIT and UNIT_PRICE are stored separately and never computed from AREA,
	 * so after setAREA a caller must also reset UNIT_PRICE if it should match; for example, a
	 * total of "300" over an area of "100" gives 3 only if the caller divides and stores "3".
	 */
	private String TOTAL_PRICE;
	private String PRICE_UNIT;
	private String UNIT_PRICE;
	private String AREA;
	/**
	 * ROOM, HALL and WEI are separate Strings, so a 3-2-1 layout needs three setter calls, and no
	 * count is checked to be non-negative.
	 */
	private String ROOM;
	private String HALL;
	private String WEI;
	private String REGION_NAME;
	private String ROUND;
	private String MAP;
	private String PHOTO_FLAG;
	private String SUB_PHOTO;
	private String CHARACT;
	private String USEAGE;
	private String DIRECT;
	private String FITMENT;
	/**
	 * FLOOR and FLOORS are not related here: nothing checks that FLOOR is at most FLOORS, so floor
	 * "12" of "6" is accepted.
	 */
	private String FLOOR;
	private String FLOORS;
	/**
	 * UPDATE_TIME is text with no enforced format, and the class does not stamp it when other
	 * setters run.
	 */
	private String UPDATE_TIME;
	/**
	 * BUILD_ID, BUILD_NAME and BUILD_ADDR are Strings held on this object, not a link to another
	 * record, so they change only through these setters.
	 */
	private String BUILD_ID;
	private String BUILD_NAME;
	private String BUILD_ADDR;
	/*
	 * 档案ID 
	 */
	private String ARCHIVE_ID;
	/*
	 * 经纪人姓名
	 */
	private String USER_NAME;
	/*
	 * 手机号                            
	 */
	private String USER_MOBILE;
	/*
	 * 照片 
	 */
	private String USER_PHOTO;
	/*
	 * 经度
	 */
	private String POSX;
	/*
	 * 纬度
	 */
	private String POSY;

	
	/*
	 *  关注人数
	 */
	private String COUNT_NUM;
	/*
	 * 竞价标志
	 */
	private String BIDDING;
	
	/*
	 * 图片个数
	 */
	private String PHOTO_NUM;
	
	/*
	 * 竞价图片地址
	 */
	private String BIDDING_PHOTO;
	/*
	 * 竞价经纪人名字
	 */
	private String BIDDING_NAME;
	/*
	 * 竞价人手机号
	 */
	private String BIDDING_MOBILE;
	
	/*
	 * 竞价人档案ID
	 */
	private String BIDDING_ARCHIVE_ID;
	/*
	 * 出租合租
	 */
	private String LEASE_SEX;
	
	/*
	 * 段名
	 */
	private String SECTION_NAME;
	/*
	 * 租金
	 */
	private String MONTH;
	/*
	 * 本地主键
	 */
	private String PRIMITIVE_ID;
	/*
	 * 移动经纪人ID
	 */
	private String AGENT_ID;
	
	/**
	 * 站点ID
	 */
	private String SITE_ID;
	
	/**
	 * 转让费
	 */
	private String TRANSFER_FEE;
	
	/**
	 * 当前状况
	 */
	private String DOING_NOW;
	
	/**
	 * 适合人群
	 */
	private String SUITABLE;
	
	/**
	 * 证件
	 */
	private String B_ZJ;
	
	/**
	 * 图片地址
	 */
	private String DETAIL_URL;
	/**
	 *顶置图片：
	 */
	private String TOP_PIC;
	/**
	 * 百度x
	 */
	private String BAIDU_X;
	/**
	 * BAIDU_Y pairs with BAIDU_X and is separate from POSX and POSY; all four are set on their own
	 * and never converted.
	 */
	private String BAIDU_Y;
	
	/**
	 * The HOUSE_ID setter sits further down, after the POSY accessors; where an accessor is placed
	 * in the class body has no effect.
	 */
	public String getHOUSE_ID() {
		return HOUSE_ID;
	}

	public String getSUBJECT() {
		return SUBJECT;
	}

	public void setSUBJECT(String sUBJECT) {
		SUBJECT = sUBJECT;
	}

	public String getTOTAL_PRICE() {
		return TOTAL_PRICE;
	}

	public void setTOTAL_PRICE(String tOTALPRICE) {
		TOTAL_PRICE = tOTALPRICE;
	}

	public String getPRICE_UNIT() {
		return PRICE_UNIT;
	}

	public void setPRICE_UNIT(String pRICEUNIT) {
		PRICE_UNIT = pRICEUNIT;
	}

	public String getUNIT_PRICE() {
		return UNIT_PRICE;
	}

	public void setUNIT_PRICE(String uNITPRICE) {
		UNIT_PRICE = uNITPRICE;
	}

	public String getAREA() {
		return AREA;
	}

	public void setAREA(String aREA) {
		AREA = aREA;
	}

	public String getROOM() {
		return ROOM;
	}

	public void setROOM(String rOOM) {
		ROOM = rOOM;
	}

	public String getHALL() {
		return HALL;
	}

	public void setHALL(String hALL) {
		HALL = hALL;
	}

	public String getWEI() {
		return WEI;
	}

	public void setWEI(String wEI) {
		WEI = wEI;
	}

	public String getREGION_NAME() {
		return REGION_NAME;
	}

	public void setREGION_NAME(String rEGIONNAME) {
		REGION_NAME = rEGIONNAME;
	}

	public String getROUND() {
		return ROUND;
	}

	public void setROUND(String rOUND) {
		ROUND = rOUND;
	}

	public String getMAP() {
		return MAP;
	}

	public void setMAP(String mAP) {
		MAP = mAP;
	}

	public String getPHOTO_FLAG() {
		return PHOTO_FLAG;
	}

	public void setPHOTO_FLAG(String pHOTOFLAG) {
		PHOTO_FLAG = pHOTOFLAG;
	}

	public String getSUB_PHOTO() {
		return SUB_PHOTO;
	}

	public void setSUB_PHOTO(String sUBPHOTO) {
		SUB_PHOTO = sUBPHOTO;
	}

	public String getCHARACT() {
		return CHARACT;
	}

	public void setCHARACT(String cHARACT) {
		CHARACT = cHARACT;
	}

	public String getUSEAGE() {
		return USEAGE;
	}

	public void setUSEAGE(String uSEAGE) {
		USEAGE = uSEAGE;
	}

	public String getDIRECT() {
		return DIRECT;
	}

	public void setDIRECT(String dIRECT) {
		DIRECT = dIRECT;
	}

	public String getFITMENT() {
		return FITMENT;
	}

	public void setFITMENT(String fITMENT) {
		FITMENT = fITMENT;
	}

	public String getFLOOR() {
		return FLOOR;
	}

	public void setFLOOR(String fLOOR) {
		FLOOR = fLOOR;
	}

	public String getFLOORS() {
		return FLOORS;
	}

	public void setFLOORS(String fLOORS) {
		FLOORS = fLOORS;
	}

	public String getUPDATE_TIME() {
		return UPDATE_TIME;
	}

	public void setUPDATE_TIME(String uPDATETIME) {
		UPDATE_TIME = uPDATETIME;
	}

	public String getBUILD_ID() {
		return BUILD_ID;
	}

	public void setBUILD_ID(String bUILDID) {
		BUILD_ID = bUILDID;
	}

	public String getBUILD_NAME() {
		return BUILD_NAME;
	}

	public void setBUILD_NAME(String bUILDNAME) {
		BUILD_NAME = bUILDNAME;
	}

	public String getBUILD_ADDR() {
		return BUILD_ADDR;
	}

	public void setBUILD_ADDR(String bUILDADDR) {
		BUILD_ADDR = bUILDADDR;
	}

	public String getARCHIVE_ID() {
		return ARCHIVE_ID;
	}

	public void setARCHIVE_ID(String aRCHIVEID) {
		ARCHIVE_ID = aRCHIVEID;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String uSERNAME) {
		USER_NAME = uSERNAME;
	}

	public String getUSER_MOBILE() {
		return USER_MOBILE;
	}

	public void setUSER_MOBILE(String uSERMOBILE) {
		USER_MOBILE = uSERMOBILE;
	}

	public String getUSER_PHOTO() {
		return USER_PHOTO;
	}

	public void setUSER_PHOTO(String uSERPHOTO) {
		USER_PHOTO = uSERPHOTO;
	}

	public String getPOSX() {
		return POSX;
	}

	public void setPOSX(String pOSX) {
		POSX = pOSX;
	}

	public String getPOSY() {
		return POSY;
	}

	public void setPOSY(String pOSY) {
		POSY = pOSY;
	}

	/**
	 * Assigns the listing key with no uniqueness or format check, so two objects can hold the same
	 * HOUSE_ID.
	 */
	public void setHOUSE_ID(String hOUSEID) {
		HOUSE_ID = hOUSEID;
	}

	public String getCOUNT_NUM() {
		return COUNT_NUM;
	}

	public void setCOUNT_NUM(String cOUNT_NUM) {
		COUNT_NUM = cOUNT_NUM;
	}

	/**
	 * BIDDING is held apart from the BIDDING_ fields; setting it does not fill or clear them, and
	 * they keep their values when BIDDING changes.
	 */
	public String getBIDDING() {
		return BIDDING;
	}

	public void setBIDDING(String bIDDING) {
		BIDDING = bIDDING;
	}

	public String getPHOTO_NUM() {
		return PHOTO_NUM;
	}

	public void setPHOTO_NUM(String pHOTO_NUM) {
		PHOTO_NUM = pHOTO_NUM;
	}

	public String getBIDDING_PHOTO() {
		return BIDDING_PHOTO;
	}

	public void setBIDDING_PHOTO(String bIDDING_PHOTO) {
		BIDDING_PHOTO = bIDDING_PHOTO;
	}

	public String getBIDDING_NAME() {
		return BIDDING_NAME;
	}

	public void setBIDDING_NAME(String bIDDING_NAME) {
		BIDDING_NAME = bIDDING_NAME;
	}

	public String getBIDDING_MOBILE() {
		return BIDDING_MOBILE;
	}

	public void setBIDDING_MOBILE(String bIDDING_MOBILE) {
		BIDDING_MOBILE = bIDDING_MOBILE;
	}

	public String getBIDDING_ARCHIVE_ID() {
		return BIDDING_ARCHIVE_ID;
	}

	public void setBIDDING_ARCHIVE_ID(String bIDDING_ARCHIVE_ID) {
		BIDDING_ARCHIVE_ID = bIDDING_ARCHIVE_ID;
	}

	public String getLEASE_SEX() {
		return LEASE_SEX;
	}

	public void setLEASE_SEX(String lEASE_SEX) {
		LEASE_SEX = lEASE_SEX;
	}

	public String getSECTION_NAME() {
		return SECTION_NAME;
	}

	public void setSECTION_NAME(String sECTION_NAME) {
		SECTION_NAME = sECTION_NAME;
	}

	/**
	 * MONTH is a String like the price fields, so a rent of "2500" must be parsed before any sum,
	 * and parsing null or non-numeric text throws.
	 */
	public String getMONTH() {
		return MONTH;
	}

	public void setMONTH(String mONTH) {
		MONTH = mONTH;
	}

	/**
	 * PRIMITIVE_ID, AGENT_ID and SITE_ID are stored alongside HOUSE_ID and ARCHIVE_ID with no
	 * check that any of them is present or matches the others.
	 */
	public String getPRIMITIVE_ID() {
		return PRIMITIVE_ID;
	}

	public void setPRIMITIVE_ID(String pRIMITIVE_ID) {
		PRIMITIVE_ID = pRIMITIVE_ID;
	}

	public String getAGENT_ID() {
		return AGENT_ID;
	}

	public void setAGENT_ID(String aGENT_ID) {
		AGENT_ID = aGENT_ID;
	}

	public String getSITE_ID() {
		return SITE_ID;
	}

	public void setSITE_ID(String sITE_ID) {
		SITE_ID = sITE_ID;
	}

	/**
	 * TRANSFER_FEE accepts any text, including empty, with no numeric check.
	 */
	public String getTRANSFER_FEE() {
		return TRANSFER_FEE;
	}

	public void setTRANSFER_FEE(String tRANSFER_FEE) {
		TRANSFER_FEE = tRANSFER_FEE;
	}

	public String getDOING_NOW() {
		return DOING_NOW;
	}

	public void setDOING_NOW(String dOING_NOW) {
		DOING_NOW = dOING_NOW;
	}

	public String getSUITABLE() {
		return SUITABLE;
	}

	public void setSUITABLE(String sUITABLE) {
		SUITABLE = sUITABLE;
	}

	/**
	 * The parameter differs from the field only in case, so the assignment reaches B_ZJ without a
	 * this qualifier.
	 */
	public String getB_ZJ() {
		return B_ZJ;
	}

	public void setB_ZJ(String b_ZJ) {
		B_ZJ = b_ZJ;
	}

	public String getDETAIL_URL() {
		return DETAIL_URL;
	}

	public void setDETAIL_URL(String dETAIL_URL) {
		DETAIL_URL = dETAIL_URL;
	}

	/**
	 * TOP_PIC and DETAIL_URL are stored as given; nothing here checks that either is well formed.
	 */
	public String getTOP_PIC() {
		return TOP_PIC;
	}

	public void setTOP_PIC(String tOP_PIC) {
		TOP_PIC = tOP_PIC;
	}

	public String getBAIDU_X() {
		return BAIDU_X;
	}

	public void setBAIDU_X(String bAIDU_X) {
		BAIDU_X = bAIDU_X;
	}

	public String getBAIDU_Y() {
		return BAIDU_Y;
	}

	/**
	 * The last setter of the class; like the others it returns nothing and leaves every other
	 * field untouched.
	 */
	public void setBAIDU_Y(String bAIDU_Y) {
		BAIDU_Y = bAIDU_Y;
	}
	
}
