/*
 * Holds one building record as thirty String fields, each with a plain getter and setter and no
 * logic, parsing or validation. Every value, including dates, areas, counts and coordinates, is
 * kept exactly as the setter received it, null included. Implementing Serializable lets a whole
 * record go through Java serialization, which needs every field to be serializable, and String
 * meets that.
 */
package erp.android.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes it and stops earlier serialized instances from being read back.
 */
public class BuildErp implements Serializable {
	/**
	 * No field has an initializer, so every getter returns null until its setter is called.
	 */
	private String BUILD_ID; // 编号Id
	private String BUILD_NAME; // 名称
	private String REGION_ID; // 区域Id
	private String REGION_NAME; // 区域名称
	private String ROUND;
	private String SECTION_ID; // 段落Id
	private String SECTION_NAME; // 段落名称
	private String BUILD_CODE; // 编号
	private String BUILD_ADDR; // 地址
	private String BUILD_TYPE; // 种类
	private String COST_STANDARD;
	private String BUILD_DEVLOPER; // 开发公司
	private String CARS_CASE;
	private String RIGHT_CONDUCT;
	private String SPECIAL_BUILD;
	private String ADD_CASE;
	private String BUS_LINE; // 公交线路
	private String BUILD_DATE; // 建筑日期
	private String PROJECT_COVER;
	/**
	 * Areas are Strings, so a caller must parse them before comparing or summing, and the class
	 * enforces no unit or format.
	 */
	private String BUILD_AREA; // 建筑面积
	private String PROJECT_SPACE; // 工程占地面积
	private String PROJECT_GREEN; // 工程绿化面积
	/**
	 * Dates are stored as text, and no format is checked or converted here.
	 */
	private String SUBMIT_DATE; // 提交日期
	private String BUILD_DESCRIPT; // 信息描述
	/**
	 * A count held as text, kept separately from any photo data, so nothing here keeps it in step.
	 */
	private String PHOTO_NUM; // 图片数量
	/**
	 * The two coordinate pairs are independent, and setting POSITION_X or POSITION_Y never updates
	 * BAIDU_X or BAIDU_Y.
	 */
	private String POSITION_X; // 经度
	private String POSITION_Y; // 纬度
	private String BUILD_STREET; // 街道
	private String BAIDU_X; // 百度地图x坐标
	private String BAIDU_Y; // 百度地图y坐标

	public String getBUILD_ID() {
		return BUILD_ID;
	}

	/**
	 * The parameter differs from the field only in its first letter, so the bare assignment
	 * targets the field. Renaming the parameter to match the field exactly would make it assign to
	 * itself.
	 */
	public void setBUILD_ID(String bUILD_ID) {
		BUILD_ID = bUILD_ID;
	}

	public String getBUILD_NAME() {
		return BUILD_NAME;
	}

	public void setBUILD_NAME(String bUILD_NAME) {
		BUILD_NAME = bUILD_NAME;
	}

	public String getREGION_ID() {
		return REGION_ID;
	}

	public void setREGION_ID(String rEGION_ID) {
		REGION_ID = rEGION_ID;
	}

	public String getREGION_NAME() {
		return REGION_NAME;
	}

	public void setREGION_NAME(String rEGION_NAME) {
		REGION_NAME = rEGION_NAME;
	}

	public String getROUND() {
		return ROUND;
	}

	public void setROUND(String rOUND) {
		ROUND = rOUND;
	}

	public String getSECTION_ID() {
		return SECTION_ID;
	}

	public void setSECTION_ID(String sECTION_ID) {
		SECTION_ID = sECTION_ID;
	}

	public String getSECTION_NAME() {
		return SECTION_NAME;
	}

	public void setSECTION_NAME(String sECTION_NAME) {
		SECTION_NAME = sECTION_NAME;
	}

	public String getBUILD_CODE() {
		return BUILD_CODE;
	}

	public void setBUILD_CODE(String bUILD_CODE) {
		BUILD_CODE = bUILD_CODE;
	}

	public String getBUILD_ADDR() {
		return BUILD_ADDR;
	}

	public void setBUILD_ADDR(String bUILD_ADDR) {
		BUILD_ADDR = bUILD_ADDR;
	}

	public String getBUILD_TYPE() {
		return BUILD_TYPE;
	}

	public void setBUILD_TYPE(String bUILD_TYPE) {
		BUILD_TYPE = bUILD_TYPE;
	}

	public String getCOST_STANDARD() {
		return COST_STANDARD;
	}

	public void setCOST_STANDARD(String cOST_STANDARD) {
		COST_STANDARD = cOST_STANDARD;
	}

	public String getBUILD_DEVLOPER() {
		return BUILD_DEVLOPER;
	}

	public void setBUILD_DEVLOPER(String bUILD_DEVLOPER) {
		BUILD_DEVLOPER = bUILD_DEVLOPER;
	}

	public String getCARS_CASE() {
		return CARS_CASE;
	}

	public void setCARS_CASE(String cARS_CASE) {
		CARS_CASE = cARS_CASE;
	}

	public String getRIGHT_CONDUCT() {
		return RIGHT_CONDUCT;
	}

	public void setRIGHT_CONDUCT(String rIGHT_CONDUCT) {
		RIGHT_CONDUCT = rIGHT_CONDUCT;
	}

	public String getSPECIAL_BUILD() {
		return SPECIAL_BUILD;
	}

	public void setSPECIAL_BUILD(String sPECIAL_BUILD) {
		SPECIAL_BUILD = sPECIAL_BUILD;
	}

	public String getADD_CASE() {
		return ADD_CASE;
	}

	public void setADD_CASE(String aDD_CASE) {
		ADD_CASE = aDD_CASE;
	}

	public String getBUS_LINE() {
		return BUS_LINE;
	}

	public void setBUS_LINE(String bUS_LINE) {
		BUS_LINE = bUS_LINE;
	}

	public String getBUILD_DATE() {
		return BUILD_DATE;
	}

	public void setBUILD_DATE(String bUILD_DATE) {
		BUILD_DATE = bUILD_DATE;
	}

	/**
	 * These accessors sit out of field order, and nothing in the class depends on that order.
	 */
	public String getSUBMIT_DATE() {
		return SUBMIT_DATE;
	}

	public void setSUBMIT_DATE(String sUBMIT_DATE) {
		SUBMIT_DATE = sUBMIT_DATE;
	}

	public String getPROJECT_COVER() {
		return PROJECT_COVER;
	}

	public void setPROJECT_COVER(String pROJECT_COVER) {
		PROJECT_COVER = pROJECT_COVER;
	}

	public String getBUILD_AREA() {
		return BUILD_AREA;
	}

	public void setBUILD_AREA(String bUILD_AREA) {
		BUILD_AREA = bUILD_AREA;
	}

	public String getPROJECT_SPACE() {
		return PROJECT_SPACE;
	}

	public void setPROJECT_SPACE(String pROJECT_SPACE) {
		PROJECT_SPACE = pROJECT_SPACE;
	}

	public String getPROJECT_GREEN() {
		return PROJECT_GREEN;
	}

	public void setPROJECT_GREEN(String pROJECT_GREEN) {
		PROJECT_GREEN = pROJECT_GREEN;
	}

	public String getBUILD_DESCRIPT() {
		return BUILD_DESCRIPT;
	}

	public void setBUILD_DESCRIPT(String bUILD_DESCRIPT) {
		BUILD_DESCRIPT = bUILD_DESCRIPT;
	}

	public String getPHOTO_NUM() {
		return PHOTO_NUM;
	}

	public void setPHOTO_NUM(String pHOTO_NUM) {
		PHOTO_NUM = pHOTO_NUM;
	}

	public String getPOSITION_X() {
		return POSITION_X;
	}

	public void setPOSITION_X(String pOSITION_X) {
		POSITION_X = pOSITION_X;
	}

	public String getPOSITION_Y() {
		return POSITION_Y;
	}

	public void setPOSITION_Y(String pOSITION_Y) {
		POSITION_Y = pOSITION_Y;
	}

	public String getBUILD_STREET() {
		return BUILD_STREET;
	}

	public void setBUILD_STREET(String bUILD_STREET) {
		BUILD_STREET = bUILD_STREET;
	}

	/**
	 * Returns the second coordinate pair as stored, with no conversion from the POSITION pair.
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

	/**
	 * Like every setter here, this replaces the old value with no null or format check.
	 */
	public void setBAIDU_Y(String bAIDU_Y) {
		BAIDU_Y = bAIDU_Y;
	}

}
