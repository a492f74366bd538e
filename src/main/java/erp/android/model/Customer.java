/*
 * Holds one customer demand record as a flat set of string fields, each with a plain getter and
 * setter and no other logic. Nothing is computed, validated or converted: a setter stores the
 * reference it is given and the matching getter hands the same reference back, so every field
 * reads null until it is set. Paired bounds such as floor, room, area and price are kept as two
 * independent strings with no check that low does not exceed high. Instances are Serializable, so
 * a whole record can move wherever Java serialization is used.
 */
package erp.android.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field therefore changes that id, and stored serialized copies of the old shape
 * fail to deserialize. There is no equals or hashCode override, so two records with identical
 * field values still compare unequal and act as distinct keys in hash collections.
 */
public class Customer implements Serializable {

    /**    CUST_ID          客户Id */
    private String CUST_ID;

    /**    CUST_NO          客户no */
    private String CUST_NO;

    /**    CUST_NAME        客户名称 */
    private String CUST_NAME;

    /**    REGION_NAME      需求区域 */
    private String REGION_NAME;

    /**    SECTION_NAME     需求板块 */
    private String SECTION_NAME;

    /**    BUILD_NAME       需求楼盘 */
    private String BUILD_NAME;

    /**    USEAGE           物业用途 */
    private String USEAGE;

    /**    TYPE             物业类型 */
    private String TYPE;

    /**    FLOOR_LOW        楼层（低） */
    private String FLOOR_LOW;

    /**    FLOOR_HIGH       楼层（高） */
    private String FLOOR_HIGH;

    /**    ROOM             室（低） */
    private String ROOM;

    /**    ROOM_1           室（高） */
    private String ROOM_1;

    /**    AREA_LOW         面积（低） */
    private String AREA_LOW;

    /**    AREA_HIGH        面积（高） */
    private String AREA_HIGH;

    /**    PRICE_LOW        金额（低） */
    private String PRICE_LOW;

    /**    PRICE_HIGH       金额（高） */
    private String PRICE_HIGH;

    /**    SOURCE           需求来源 */
    private String SOURCE;

    /**    COUNT_NUM        需求数量 */
    private String COUNT_NUM;

    /**    CUST_SEX         客户性别 */
    private String CUST_SEX;

    /**    CUST_ADDR        客户地址 */
    private String CUST_ADDR;

    /**    CUST_AGE         客户年龄 */
    private String CUST_AGE;

    /**    CUST_CAREER      客户职业 */
    private String CUST_CAREER;

    /**    GOAL             购房目的 */
    private String GOAL;

    /**    LENGTH           看房周期 */
    private String LENGTH;

    /**    FITMENT          装修程度 */
    private String FITMENT;

    /**    YEAR             房龄 */
    private String YEAR;

    /**    DIRECT           客户朝向 */
    private String DIRECT;

    /**    PAYTYPE          付款方式 */
    private String PAYTYPE;

    /**    MEMO             客户备注 */
    private String MEMO;

    /**    REQUEST          重点需求 */
    private String REQUEST;

    /**    LEVEL            成交意向 */
    private String LEVEL;

    /**    STATUS           跟进状态 */
    private String STATUS;

    /**    CUST_LEVEL         客户级别 */
    private String CUST_LEVEL;

    /**    ABILITY          支付能力 */
    private String ABILITY;

    /**    PLATE_TYPE       板块类型 */
    private String PLATE_TYPE;

    /**    LOOK             兴趣点 */
    private String LOOK;

    /**    ROUND            关注生活圈 */
    private String ROUND;

    /**    ID_CARD          证件号码 */
    private String ID_CARD;

    /**    CELL_PHONE       手机号码 */
    private String CELL_PHONE;

    /**    REPEAT_FLAG      重复客户标识 */
    private String REPEAT_FLAG;

    /**    RELATE_NO          关联编号 */
    private String RELATE_NO;

    /**    CREATION_TIME      创建时间 */
    private String CREATION_TIME;

    /**    USER_PHOTO_MIN   物业顾问照片 */
    private String USER_PHOTO_MIN;

    /**
     * Like every field here it holds any string or null, and nothing in this class reads or
     * interprets its value.
     */
    private String SHOW_INFO;

    /**    USER_MOBILE      经纪人手机 */
    private String USER_MOBILE;

    /**    USER_NAME        经纪人姓名 */
    private String USER_NAME;

    /**
     * No rule is kept on this value; the class only stores it and returns it through its
     * accessors.
     */
    private String WRITEOFF;

    /**
     * As with WRITEOFF, the class attaches no meaning to this string and never derives it from
     * other fields.
     */
    private String EDIT;

    /**    DEPT_NAME        部门显示 */
    private String DEPT_NAME;

    /**    ALLOW_PER_VIEWPHONE 可以查看手机的人员*/
    private String ALLOW_PER_VIEWPHONE;

    /**
     * Returns null until setCUST_ID has been called, since the field has no initializer and no
     * constructor sets it.
     */
    public String getCUST_ID() {
        return CUST_ID;
    }

    /**
     * Accepts null, empty or duplicate ids without complaint. Each call replaces the previous
     * value, so the last call wins.
     */
    public void setCUST_ID(String CUST_ID) {
        this.CUST_ID = CUST_ID;
    }

    public String getCUST_NO() {
        return CUST_NO;
    }

    public void setCUST_NO(String CUST_NO) {
        this.CUST_NO = CUST_NO;
    }

    public String getCUST_NAME() {
        return CUST_NAME;
    }

    public void setCUST_NAME(String CUST_NAME) {
        this.CUST_NAME = CUST_NAME;
    }

    public String getREGION_NAME() {
        return REGION_NAME;
    }

    public void setREGION_NAME(String REGION_NAME) {
        this.REGION_NAME = REGION_NAME;
    }

    public String getSECTION_NAME() {
        return SECTION_NAME;
    }

    public void setSECTION_NAME(String SECTION_NAME) {
        this.SECTION_NAME = SECTION_NAME;
    }

    public String getBUILD_NAME() {
        return BUILD_NAME;
    }

    public void setBUILD_NAME(String BUILD_NAME) {
        this.BUILD_NAME = BUILD_NAME;
    }

    public String getUSEAGE() {
        return USEAGE;
    }

    public void setUSEAGE(String USEAGE) {
        this.USEAGE = USEAGE;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    /**
     * The bound comes back as text, so callers that compare floors must parse it first. Compared
     * as strings, "10" sorts before "9" because '1' precedes '9'.
     */
    public String getFLOOR_LOW() {
        return FLOOR_LOW;
    }

    /**
     * A low bound above FLOOR_HIGH is accepted as is, because no setter looks at the other field
     * of its pair.
     */
    public void setFLOOR_LOW(String FLOOR_LOW) {
        this.FLOOR_LOW = FLOOR_LOW;
    }

    public String getFLOOR_HIGH() {
        return FLOOR_HIGH;
    }

    public void setFLOOR_HIGH(String FLOOR_HIGH) {
        this.FLOOR_HIGH = FLOOR_HIGH;
    }

    public String getROOM() {
        return ROOM;
    }

    public void setROOM(String ROOM) {
        this.ROOM = ROOM;
    }

    /**
     * Per the field comment this is the upper room bound paired with ROOM. The getter keeps the
     * field's suffix exactly, so callers must use getROOM_1.
     */
    public String getROOM_1() {
        return ROOM_1;
    }

    public void setROOM_1(String ROOM_1) {
        this.ROOM_1 = ROOM_1;
    }

    /**
     * Returns the raw text, which may be null, empty or non-numeric. Any unit or number format is
     * left to the caller.
     */
    public String getAREA_LOW() {
        return AREA_LOW;
    }

    public void setAREA_LOW(String AREA_LOW) {
        this.AREA_LOW = AREA_LOW;
    }

    public String getAREA_HIGH() {
        return AREA_HIGH;
    }

    public void setAREA_HIGH(String AREA_HIGH) {
        this.AREA_HIGH = AREA_HIGH;
    }

    /**
     * Price bounds stay strings, so arithmetic on them needs an explicit parse that can fail on
     * empty or malformed input.
     */
    public String getPRICE_LOW() {
        return PRICE_LOW;
    }

    public void setPRICE_LOW(String PRICE_LOW) {
        this.PRICE_LOW = PRICE_LOW;
    }

    public String getPRICE_HIGH() {
        return PRICE_HIGH;
    }

    public void setPRICE_HIGH(String PRICE_HIGH) {
        this.PRICE_HIGH = PRICE_HIGH;
    }

    public String getSOURCE() {
        return SOURCE;
    }

    public void setSOURCE(String SOURCE) {
        this.SOURCE = SOURCE;
    }

    public String getCOUNT_NUM() {
        return COUNT_NUM;
    }

    public void setCOUNT_NUM(String COUNT_NUM) {
        this.COUNT_NUM = COUNT_NUM;
    }

    /**
     * The stored value is returned verbatim. No code-to-label mapping happens in this class.
     */
    public String getCUST_SEX() {
        return CUST_SEX;
    }

    public void setCUST_SEX(String CUST_SEX) {
        this.CUST_SEX = CUST_SEX;
    }

    public String getCUST_ADDR() {
        return CUST_ADDR;
    }

    public void setCUST_ADDR(String CUST_ADDR) {
        this.CUST_ADDR = CUST_ADDR;
    }

    /**
     * Age is held as text rather than a number, so range filtering requires parsing by the caller.
     */
    public String getCUST_AGE() {
        return CUST_AGE;
    }

    public void setCUST_AGE(String CUST_AGE) {
        this.CUST_AGE = CUST_AGE;
    }

    public String getCUST_CAREER() {
        return CUST_CAREER;
    }

    public void setCUST_CAREER(String CUST_CAREER) {
        this.CUST_CAREER = CUST_CAREER;
    }

    public String getGOAL() {
        return GOAL;
    }

    public void setGOAL(String GOAL) {
        this.GOAL = GOAL;
    }

    public String getLENGTH() {
        return LENGTH;
    }

    public void setLENGTH(String LENGTH) {
        this.LENGTH = LENGTH;
    }

    public String getFITMENT() {
        return FITMENT;
    }

    public void setFITMENT(String FITMENT) {
        this.FITMENT = FITMENT;
    }

    public String getYEAR() {
        return YEAR;
    }

    public void setYEAR(String YEAR) {
        this.YEAR = YEAR;
    }

    public String getDIRECT() {
        return DIRECT;
    }

    public void setDIRECT(String DIRECT) {
        this.DIRECT = DIRECT;
    }

    public String getPAYTYPE() {
        return PAYTYPE;
    }

    public void setPAYTYPE(String PAYTYPE) {
        this.PAYTYPE = PAYTYPE;
    }

    public String getMEMO() {
        return MEMO;
    }

    public void setMEMO(String MEMO) {
        this.MEMO = MEMO;
    }

    public String getREQUEST() {
        return REQUEST;
    }

    public void setREQUEST(String REQUEST) {
        this.REQUEST = REQUEST;
    }

    public String getLEVEL() {
        return LEVEL;
    }

    public void setLEVEL(String LEVEL) {
        this.LEVEL = LEVEL;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    /**
     * Kept apart from LEVEL. Each has its own accessor pair, and neither setter changes the other
     * field.
     */
    public String getCUST_LEVEL() {
        return CUST_LEVEL;
    }

    public void setCUST_LEVEL(String CUST_LEVEL) {
        this.CUST_LEVEL = CUST_LEVEL;
    }

    public String getABILITY() {
        return ABILITY;
    }

    public void setABILITY(String ABILITY) {
        this.ABILITY = ABILITY;
    }

    public String getPLATE_TYPE() {
        return PLATE_TYPE;
    }

    public void setPLATE_TYPE(String PLATE_TYPE) {
        this.PLATE_TYPE = PLATE_TYPE;
    }

    public String getLOOK() {
        return LOOK;
    }

    public void setLOOK(String LOOK) {
        this.LOOK = LOOK;
    }

    public String getROUND() {
        return ROUND;
    }

    public void setROUND(String ROUND) {
        this.ROUND = ROUND;
    }

    public String getID_CARD() {
        return ID_CARD;
    }

    public void setID_CARD(String ID_CARD) {
        this.ID_CARD = ID_CARD;
    }

    /**
     * Returns the number whatever ALLOW_PER_VIEWPHONE holds. This class applies no visibility rule
     * of its own.
     */
    public String getCELL_PHONE() {
        return CELL_PHONE;
    }

    public void setCELL_PHONE(String CELL_PHONE) {
        this.CELL_PHONE = CELL_PHONE;
    }

    /**
     * The flag stays a string. Callers decide which values count as set, since nothing here
     * converts it to a boolean.
     */
    public String getREPEAT_FLAG() {
        return REPEAT_FLAG;
    }

    public void setREPEAT_FLAG(String REPEAT_FLAG) {
        this.REPEAT_FLAG = REPEAT_FLAG;
    }

    public String getRELATE_NO() {
        return RELATE_NO;
    }

    public void setRELATE_NO(String RELATE_NO) {
        this.RELATE_NO = RELATE_NO;
    }

    /**
     * The time comes back as an unparsed string. Sorting these values orders them by characters,
     * not by time, unless every value shares one fixed-width layout.
     */
    public String getCREATION_TIME() {
        return CREATION_TIME;
    }

    public void setCREATION_TIME(String CREATION_TIME) {
        this.CREATION_TIME = CREATION_TIME;
    }

    public String getUSER_PHOTO_MIN() {
        return USER_PHOTO_MIN;
    }

    public void setUSER_PHOTO_MIN(String USER_PHOTO_MIN) {
        this.USER_PHOTO_MIN = USER_PHOTO_MIN;
    }

    public String getSHOW_INFO() {
        return SHOW_INFO;
    }

    public void setSHOW_INFO(String SHOW_INFO) {
        this.SHOW_INFO = SHOW_INFO;
    }

    public String getUSER_MOBILE() {
        return USER_MOBILE;
    }

    public void setUSER_MOBILE(String USER_MOBILE) {
        this.USER_MOBILE = USER_MOBILE;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    /**
     * Returns whatever was last passed to setWRITEOFF, or null if it was never set.
     */
    public String getWRITEOFF() {
        return WRITEOFF;
    }

    public void setWRITEOFF(String WRITEOFF) {
        this.WRITEOFF = WRITEOFF;
    }

    public String getEDIT() {
        return EDIT;
    }

    public void setEDIT(String EDIT) {
        this.EDIT = EDIT;
    }

    public String getDEPT_NAME() {
        return DEPT_NAME;
    }

    public void setDEPT_NAME(String DEPT_NAME) {
        this.DEPT_NAME = DEPT_NAME;
    }

    /**
     * Only stores the value. Any decision about who may see CELL_PHONE has to be made outside this
     * class.
     */
    public String getALLOW_PER_VIEWPHONE() {
        return ALLOW_PER_VIEWPHONE;
    }

    public void setALLOW_PER_VIEWPHONE(String ALLOW_PER_VIEWPHONE) {
        this.ALLOW_PER_VIEWPHONE = ALLOW_PER_VIEWPHONE;
    }
}
