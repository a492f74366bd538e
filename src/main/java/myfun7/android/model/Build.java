/*
 * Holds one building listing record as 46 String fields, each with one getter and one setter that
 * store or return the value unchanged. Nothing is parsed, validated or derived, so counts, areas,
 * prices and coordinates stay text, and any arithmetic must parse them first. Fields start null
 * and stay so until set. Setters may run in any order, and setting one field never affects
 * another.
 */
package myfun7.android.model;

/**
 * A mutable bean with only the implicit no-argument constructor, so a caller creates an instance
 * and then fills it through the setters.
 */
public class Build {
	/**
	 * PHOTO_NUM is declared ahead of the commented fields, but its accessors appear near the end;
	 * declaration order has no effect on behaviour.
	 */
	private String PHOTO_NUM;
	/*
	 * 楼盘ID
	 */
	private String BUILD_ID;
	/*
	 * 楼盘名称
	 */
	private String BUILD_NAME;
	/*
	 * 开发商
	 */
	private String BUILD_DEVLOPER;
	/*
	 * 项目地址
	 */
	private String BUILD_ADDR;
	/*
	 * 区县
	 */
	private String REGION_NAME;
	/*
	 * 特殊楼盘标志
	 */
	private String SPECIAL_BUILD;
	/*
	 * 卖点
	 */
	private String ADD_CASE;
	/*
	 * 产权情况
	 */
	private String RIGHT_CONDUCT;
	/*
	 * 楼栋型态
	 */
	private String BUILD_TYPE;
	/*
	 * 开盘时间
	 */
	private String BUILD_DATE;
	/*
	 * 入市时间
	 */
	private String SUBMIT_DATE;
	/*
	 * 建筑面积
	 */
	private String BUILD_AREA;
	
	/*
	 * 楼盘项目覆盖率
	 */
	private String PROJECT_COVER;
	
	/*
	 *楼盘项目空间率
	 */
	private String PROJECT_SPACE;
	
	/*
	 * 楼盘项目绿化率
	 */
	private String PROJECT_GREEN;
	
	/*
	 *停车情况
	 */
	private String CARS_CASE;
	
	/*
	 * 公交线路
	 */
	private String BUS_LINE;
	
	
	/*
	 * 物业公司
	 */
	private String PROPERTY_COMP;
	/*
	 * 物业公司电话
	 */
	private String PROPERTYCOMP_TELE;
	/*
	 * 参考价格
	 */
	private String COST_STANDARD;
	/*
	 * 楼盘介绍
	 */
	private String BUILD_DESCRIPT;
	/*
	 * 图片路径
	 */
	private String BUILD_PHOTO;
	/*
	 *经度
	 */
	private String POSITION_X;
	/*
	 * 纬度
	 */
	private String POSITION_Y;
	/*
	 * 关注人数
	 */
	private String COUNT_NUM;
	/*
	 * 出售量
	 */
	private String SALE_TOTAL;
	/*
	 * 出租量
	 */
	private String LEASE_TOTAL;
	
	/*
	 * 楼盘 图片
	 */
	private String PHOTO_ADDR;
	
	/*
	 * 在客户端显示的位置X
	 */
	private String CITY_X;
	
	/*
	 *  在客户端显示的位置Y
	 */
	private String CITY_Y;
	
	/*
	 * 经纬度标志
	 */
	private String POSITION_FLAG;
	
	/**
	 *竞价图片地址
	 */
	private String BIDDING_PHOTO;
	/**
	 *竞价经纪人姓名
	 */
	private String BIDDING_NAME;
	/**
	 * 竞价经纪人手机
	 */
	private String BIDDING_MOBILE;
	/**
	 *竞价经纪人档案ID
	 */
	private String BIDDING_ARCHIVE_ID;
	
	/**
	 * SALE_AVG through SOSO_LEASE_TOTAL carry no comments; like the rest they are free text, so an
	 * average or total is whatever string the setter received, including null or empty.
	 */
	private String SALE_AVG;
	private String LEASE_AVG;
	private String JOINT_AVG;
	private String JOINT_TOTAL;
	private String SHOW_COUNT;
	private String PRICE_TXT;
	private String SOSO_SALE_TOTAL;
	private String SOSO_LEASE_TOTAL;

	/**
	 * BAIDU_X and BAIDU_Y are a third coordinate pair beside POSITION_X/POSITION_Y and
	 * CITY_X/CITY_Y; the class keeps all three apart and never converts or copies one pair into
	 * another.
	 */
	private String BAIDU_X;
	private String BAIDU_Y;

	
	public String getBUILD_ID() {
		return BUILD_ID;
	}
	/**
	 * Setter parameters reuse the field name with a lowercased first letter, so the assignment
	 * needs no this qualifier; a parameter named exactly like the field would turn the line into a
	 * self-assignment that leaves the field unchanged.
	 */
	public void setBUILD_ID(String bUILDID) {
		BUILD_ID = bUILDID;
	}
	public String getBUILD_NAME() {
		return BUILD_NAME;
	}
	public void setBUILD_NAME(String bUILDNAME) {
		BUILD_NAME = bUILDNAME;
	}
	public String getBUILD_DEVLOPER() {
		return BUILD_DEVLOPER;
	}
	public void setBUILD_DEVLOPER(String bUILDDEVLOPER) {
		BUILD_DEVLOPER = bUILDDEVLOPER;
	}
	public String getBUILD_ADDR() {
		return BUILD_ADDR;
	}
	public void setBUILD_ADDR(String bUILDADDR) {
		BUILD_ADDR = bUILDADDR;
	}
	public String getREGION_NAME() {
		return REGION_NAME;
	}
	public void setREGION_NAME(String rEGIONNAME) {
		REGION_NAME = rEGIONNAME;
	}
	public String getSPECIAL_BUILD() {
		return SPECIAL_BUILD;
	}
	public void setSPECIAL_BUILD(String sPECIALBUILD) {
		SPECIAL_BUILD = sPECIALBUILD;
	}
	public String getADD_CASE() {
		return ADD_CASE;
	}
	public void setADD_CASE(String aDDCASE) {
		ADD_CASE = aDDCASE;
	}
	public String getRIGHT_CONDUCT() {
		return RIGHT_CONDUCT;
	}
	public void setRIGHT_CONDUCT(String rIGHTCONDUCT) {
		RIGHT_CONDUCT = rIGHTCONDUCT;
	}
	public String getBUILD_TYPE() {
		return BUILD_TYPE;
	}
	public void setBUILD_TYPE(String bUILDTYPE) {
		BUILD_TYPE = bUILDTYPE;
	}
	/**
	 * BUILD_DATE and SUBMIT_DATE are plain Strings, so no date format is enforced, and comparing
	 * them as text orders them correctly only if every value shares one zero-padded layout.
	 */
	public String getBUILD_DATE() {
		return BUILD_DATE;
	}
	public void setBUILD_DATE(String bUILDDATE) {
		BUILD_DATE = bUILDDATE;
	}
	public String getSUBMIT_DATE() {
		return SUBMIT_DATE;
	}
	public void setSUBMIT_DATE(String sUBMITDATE) {
		SUBMIT_DATE = sUBMITDATE;
	}
	/**
	 * BUILD_AREA is text; turning it into a number, for example with Double.parseDouble, throws on
	 * null or non-numeric input.
	 */
	public String getBUILD_AREA() {
		return BUILD_AREA;
	}
	public void setBUILD_AREA(String bUILDAREA) {
		BUILD_AREA = bUILDAREA;
	}
	/**
	 * PROJECT_COVER, PROJECT_SPACE and PROJECT_GREEN are stored as given with no range check, so
	 * values like "35%" and "0.35" are both accepted.
	 */
	public String getPROJECT_COVER() {
		return PROJECT_COVER;
	}
	public void setPROJECT_COVER(String pROJECTCOVER) {
		PROJECT_COVER = pROJECTCOVER;
	}
	public String getPROJECT_SPACE() {
		return PROJECT_SPACE;
	}
	public void setPROJECT_SPACE(String pROJECTSPACE) {
		PROJECT_SPACE = pROJECTSPACE;
	}
	public String getPROJECT_GREEN() {
		return PROJECT_GREEN;
	}
	public void setPROJECT_GREEN(String pROJECTGREEN) {
		PROJECT_GREEN = pROJECTGREEN;
	}
	public String getCARS_CASE() {
		return CARS_CASE;
	}
	public void setCARS_CASE(String cARSCASE) {
		CARS_CASE = cARSCASE;
	}
	public String getBUS_LINE() {
		return BUS_LINE;
	}
	public void setBUS_LINE(String bUSLINE) {
		BUS_LINE = bUSLINE;
	}
	public String getPROPERTY_COMP() {
		return PROPERTY_COMP;
	}
	public void setPROPERTY_COMP(String pROPERTYCOMP) {
		PROPERTY_COMP = pROPERTYCOMP;
	}
	public String getPROPERTYCOMP_TELE() {
		return PROPERTYCOMP_TELE;
	}
	public void setPROPERTYCOMP_TELE(String pROPERTYCOMPTELE) {
		PROPERTYCOMP_TELE = pROPERTYCOMPTELE;
	}
	public String getCOST_STANDARD() {
		return COST_STANDARD;
	}
	public void setCOST_STANDARD(String cOSTSTANDARD) {
		COST_STANDARD = cOSTSTANDARD;
	}
	public String getBUILD_DESCRIPT() {
		return BUILD_DESCRIPT;
	}
	public void setBUILD_DESCRIPT(String bUILDDESCRIPT) {
		BUILD_DESCRIPT = bUILDDESCRIPT;
	}
	public String getBUILD_PHOTO() {
		return BUILD_PHOTO;
	}
	public void setBUILD_PHOTO(String bUILDPHOTO) {
		BUILD_PHOTO = bUILDPHOTO;
	}
	/**
	 * POSITION_X and POSITION_Y have separate setters, so a caller that updates one and not the
	 * other leaves the pair mismatched; POSITION_FLAG is neither read nor changed here.
	 */
	public String getPOSITION_X() {
		return POSITION_X;
	}
	public void setPOSITION_X(String pOSITIONX) {
		POSITION_X = pOSITIONX;
	}
	public String getPOSITION_Y() {
		return POSITION_Y;
	}
	public void setPOSITION_Y(String pOSITIONY) {
		POSITION_Y = pOSITIONY;
	}
	/**
	 * COUNT_NUM, like SALE_TOTAL and LEASE_TOTAL, is a String; to increment it a caller parses,
	 * adds and sets it back, so "12" becomes 13 and is stored as "13".
	 */
	public String getCOUNT_NUM() {
		return COUNT_NUM;
	}
	public void setCOUNT_NUM(String cOUNT_NUM) {
		COUNT_NUM = cOUNT_NUM;
	}
	public String getSALE_TOTAL() {
		return SALE_TOTAL;
	}
	public void setSALE_TOTAL(String sALETOTAL) {
		SALE_TOTAL = sALETOTAL;
	}
	public String getLEASE_TOTAL() {
		return LEASE_TOTAL;
	}
	public void setLEASE_TOTAL(String lEASETOTAL) {
		LEASE_TOTAL = lEASETOTAL;
	}
	public String getPHOTO_ADDR() {
		return PHOTO_ADDR;
	}
	public void setPHOTO_ADDR(String pHOTOADDR) {
		PHOTO_ADDR = pHOTOADDR;
	}
	public String getCITY_X() {
		return CITY_X;
	}
	public void setCITY_X(String cITYX) {
		CITY_X = cITYX;
	}
	public String getCITY_Y() {
		return CITY_Y;
	}
	public void setCITY_Y(String cITYY) {
		CITY_Y = cITYY;
	}
	public String getPOSITION_FLAG() {
		return POSITION_FLAG;
	}
	public void setPOSITION_FLAG(String pOSITIONFLAG) {
		POSITION_FLAG = pOSITIONFLAG;
	}
	public String getPHOTO_NUM() {
		return PHOTO_NUM;
	}
	public void setPHOTO_NUM(String pHOTO_NUM) {
		PHOTO_NUM = pHOTO_NUM;
	}
	/**
	 * The four BIDDING_ fields are set one by one and nothing keeps them consistent, so replacing
	 * the name without the mobile leaves a mixed pair.
	 */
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
	public String getSALE_AVG() {
		return SALE_AVG;
	}
	public void setSALE_AVG(String sALE_AVG) {
		SALE_AVG = sALE_AVG;
	}
	public String getLEASE_AVG() {
		return LEASE_AVG;
	}
	public void setLEASE_AVG(String lEASE_AVG) {
		LEASE_AVG = lEASE_AVG;
	}
	public String getJOINT_AVG() {
		return JOINT_AVG;
	}
	public void setJOINT_AVG(String jOINT_AVG) {
		JOINT_AVG = jOINT_AVG;
	}
	public String getJOINT_TOTAL() {
		return JOINT_TOTAL;
	}
	public void setJOINT_TOTAL(String jOINT_TOTAL) {
		JOINT_TOTAL = jOINT_TOTAL;
	}
	public String getSHOW_COUNT() {
		return SHOW_COUNT;
	}
	public void setSHOW_COUNT(String sHOW_COUNT) {
		SHOW_COUNT = sHOW_COUNT;
	}
	public String getPRICE_TXT() {
		return PRICE_TXT;
	}
	public void setPRICE_TXT(String pRICE_TXT) {
		PRICE_TXT = pRICE_TXT;
	}
	/**
	 * SOSO_SALE_TOTAL and SOSO_LEASE_TOTAL are kept apart from SALE_TOTAL and LEASE_TOTAL; setting
	 * one never updates the other.
	 */
	public String getSOSO_SALE_TOTAL() {
		return SOSO_SALE_TOTAL;
	}
	public void setSOSO_SALE_TOTAL(String sOSO_SALE_TOTAL) {
		SOSO_SALE_TOTAL = sOSO_SALE_TOTAL;
	}
	public String getSOSO_LEASE_TOTAL() {
		return SOSO_LEASE_TOTAL;
	}
	public void setSOSO_LEASE_TOTAL(String sOSO_LEASE_TOTAL) {
		SOSO_LEASE_TOTAL = sOSO_LEASE_TOTAL;
	}
	/**
	 * The BAIDU_ accessors close the class and behave like every other pair, returning null until
	 * set.
	 */
	public String getBAIDU_X() {
		return BAIDU_X;
	}
	public void setBAIDU_X(String bAIDU_X) {
		BAIDU_X = bAIDU_X;
	}
	public String getBAIDU_Y() {
		return BAIDU_Y;
	}
	public void setBAIDU_Y(String bAIDU_Y) {
		BAIDU_Y = bAIDU_Y;
	}

}
