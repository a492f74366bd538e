/*
 * Holds one property listing as a flat set of String fields. Each field is read and written
 * through its own getter and setter, with no validation, conversion or cross-field logic, so
 * numbers, prices and times all stay as text exactly as set. A new instance has every field null
 * until its setter is called, and setters store null or empty strings unchanged. The class
 * implements Serializable and every field is a String, so the whole record can go through Java
 * serialization. The accessors follow the field order only loosely, so look members up by name.
 */
package erp.android.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or renaming a field changes it, and a copy serialized before that change then
 * fails to deserialize with an InvalidClassException. Any new field must itself be Serializable or
 * transient, or writing an instance throws NotSerializableException.
 */
public class HouseErp implements Serializable {
    /**
     * HOUSE_ID and COUNT_NUM are separate fields, and nothing in this class keeps them in step or
     * checks that either is unique or non-null.
     */
    private String HOUSE_ID; // '房源ID',
    private String COUNT_NUM; // '房源编号',
    private String TYPE; // '物业类型',
    private String USEAGE; // '房屋类别',
    private String REGION_NAME; // '行政区',
    private String SECTION_NAME;
    private String BUILD_NAME; // '楼盘名称',
    private String DIRECT; // '朝向',
    private String YEAR;
    /**
     * FLOOR and FLOORS are both free text, so nothing checks that FLOOR is a number or that it
     * does not exceed FLOORS; a caller comparing them must parse both and handle null, empty or
     * non-numeric values itself.
     */
    private String FLOOR; // '楼层',
    private String FLOORS; // '总楼层',
    /**
     * ROOM, HALL and WEI hold counts as text: a value of "3" stays the String "3", and arithmetic
     * needs an explicit parse such as Integer.parseInt, which throws NumberFormatException on
     * null, "" or non-digits.
     */
    private String ROOM; // '室',
    private String HALL; // '厅',
    private String WEI; // '卫',
    /**
     * AREA, TOTAL_PRICE and the later UNIT_PRICE are set independently, and the class never
     * derives one from the others. For example, an AREA of "100" and a TOTAL_PRICE of "200" leave
     * UNIT_PRICE null unless a caller sets it.
     */
    private String AREA; // '面积',
    private String TOTAL_PRICE; // '总价',
    private String FITMENT; // '装修',
    private String SOURCE; // '来源',
    private String STREET; // '街路',
    /**
     * TRACK_TIME and the other time fields, such as LEAVE_TIME, CERT_TIME, UPDATE_TIME and
     * CREATION_TIME, are plain strings with no format enforced here. Comparing them with
     * String.compareTo orders by characters, which matches time order only if every value uses the
     * same fixed-width layout.
     */
    private String TRACK_TIME; // '实勘时间',
    private String PRICE_UNIT; // '付款方式',
    private String ROUND; // '小区',
    private String HOUSE_NO; // '幢号',
    private String ROOF; // '屋号',
    private String HOUSE_UNIT; // '单元号',
    /**
     * UNIT_FLOOR carries the same label as FLOOR but is a distinct field with its own accessors,
     * so setting one leaves the other untouched.
     */
    private String UNIT_FLOOR; // '楼层',
    private String HOUSE_NUM; // '房号',
    private String OWNER; // '业主',
    /**
     * ID_CARD, OWNER and CELL_PHONE are stored as given and returned unchanged by their getters;
     * nothing here trims or masks them.
     */
    private String ID_CARD; // '证件号',
    private String HOUSE_RIGHT; // '房地证/权证号',
    private String YANG; // '阳',
    private String STRUCT; // '结构',
    private String LADDER; // '梯户号',
    private String DOORS; // '门',
    private String BOOK; // '书',
    private String MOUND; // '盘',
    private String RECORD; // '档',
    private String MORTGAGE; // '抵押',
    private String LEAVE_TIME; // '交证时间',
    private String CERT_TIME; // '行证时间',
    /**
     * LOWEST_PRICE is independent of TOTAL_PRICE, and no check keeps it at or below the total.
     */
    private String LOWEST_PRICE; // '底价',
    private String ACCOUNT; // '账户',
    private String MEMO; // '备注',
    private String CHARACT; // '性质',
    private String SUBJECT; // '用途',
    private String LEVEL; // '重要级别'
    private String UNIT_PRICE;
    private String STATUS; // '房源状态'
    private String EXPLRTH; // '房源独家'
    private String CONSIGN; // '委托方式'
    private String CONSIGN_NO; // '委托期限'
    private String KEY; // '钥匙'
    private String KEY_NUM; // '钥匙号码'
    private String COOPERATE; // '销售合作'
    private String PUBLISH; // '发布网站'
    private String DEPOSIT; // '定金'
    private String LIMITE; // '定金期限'
    /**
     * The fields from here to the end have no label of their own. Their meaning comes only from
     * the code that sets and reads them, and this class treats them the same as the labelled ones.
     */
    private String HOUSE_SET;
    private String PLATE_TYPE;
    private String CELL_PHONE;
    private String MAP;
    private String PHOTO_ADDR;
    private String READED;
    private String UPDATE_TIME;
    private String REPEAT_FLAG;
    private String RELATE_NO;
    private String VIEW_COOP;
    private String GUANCHA;
    private String CONVERT_COUNT;
    private String TEL_SOURCE;
    private String USER_MOBILE;
    private String USER_PHOTO;
    private String USER_NAME;
    private String BUILD_ID;
    private String LEASE_SEX;
    private String CREATION_TIME;
    private String SECTORS_NAME;
    private String SHOW_INFO;
    private String USER_PHOTO_MIN;
    private String UPLOAD;
    private String WRITEOFF;
    private String DEPT_NAME;
    private String EDIT;
    /**
     * ALLOW_PER_VIEWPHONE, like other flag-like fields such as READED, REPEAT_FLAG, UPLOAD and
     * EDIT, is a String rather than a boolean, so checks on it must compare text and also handle
     * null.
     */
    private String ALLOW_PER_VIEWPHONE;

    /**
     * Each getter returns the stored reference and each setter replaces it directly. Because
     * String is immutable, sharing the reference cannot let another holder change the value seen
     * here.
     */
    public String getHOUSE_ID() {
        return HOUSE_ID;
    }

    public void setHOUSE_ID(String HOUSE_ID) {
        this.HOUSE_ID = HOUSE_ID;
    }

    public String getCOUNT_NUM() {
        return COUNT_NUM;
    }

    public void setCOUNT_NUM(String COUNT_NUM) {
        this.COUNT_NUM = COUNT_NUM;
    }

    public String getREGION_NAME() {
        return REGION_NAME;
    }

    public void setREGION_NAME(String REGION_NAME) {
        this.REGION_NAME = REGION_NAME;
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

    public String getDIRECT() {
        return DIRECT;
    }

    public void setDIRECT(String DIRECT) {
        this.DIRECT = DIRECT;
    }

    public String getYEAR() {
        return YEAR;
    }

    public void setYEAR(String YEAR) {
        this.YEAR = YEAR;
    }

    public String getFLOOR() {
        return FLOOR;
    }

    public void setFLOOR(String FLOOR) {
        this.FLOOR = FLOOR;
    }

    public String getFLOORS() {
        return FLOORS;
    }

    public void setFLOORS(String FLOORS) {
        this.FLOORS = FLOORS;
    }

    public String getROOM() {
        return ROOM;
    }

    public void setROOM(String ROOM) {
        this.ROOM = ROOM;
    }

    public String getHALL() {
        return HALL;
    }

    public void setHALL(String HALL) {
        this.HALL = HALL;
    }

    public String getWEI() {
        return WEI;
    }

    public void setWEI(String WEI) {
        this.WEI = WEI;
    }

    public String getAREA() {
        return AREA;
    }

    public void setAREA(String AREA) {
        this.AREA = AREA;
    }

    public String getTOTAL_PRICE() {
        return TOTAL_PRICE;
    }

    public void setTOTAL_PRICE(String TOTAL_PRICE) {
        this.TOTAL_PRICE = TOTAL_PRICE;
    }

    /**
     * These accessors sit after TOTAL_PRICE's although the field is declared much later; member
     * order has no effect on behaviour.
     */
    public String getUNIT_PRICE() {
        return UNIT_PRICE;
    }

    public void setUNIT_PRICE(String UNIT_PRICE) {
        this.UNIT_PRICE = UNIT_PRICE;
    }

    public String getSTREET() {
        return STREET;
    }

    public void setSTREET(String STREET) {
        this.STREET = STREET;
    }

    public String getSOURCE() {
        return SOURCE;
    }

    public void setSOURCE(String SOURCE) {
        this.SOURCE = SOURCE;
    }

    public String getTRACK_TIME() {
        return TRACK_TIME;
    }

    public void setTRACK_TIME(String TRACK_TIME) {
        this.TRACK_TIME = TRACK_TIME;
    }

    public String getPRICE_UNIT() {
        return PRICE_UNIT;
    }

    public void setPRICE_UNIT(String PRICE_UNIT) {
        this.PRICE_UNIT = PRICE_UNIT;
    }

    public String getSECTION_NAME() {
        return SECTION_NAME;
    }

    public void setSECTION_NAME(String SECTION_NAME) {
        this.SECTION_NAME = SECTION_NAME;
    }

    public String getFITMENT() {
        return FITMENT;
    }

    public void setFITMENT(String FITMENT) {
        this.FITMENT = FITMENT;
    }

    public String getROUND() {
        return ROUND;
    }

    public void setROUND(String ROUND) {
        this.ROUND = ROUND;
    }

    public String getHOUSE_NO() {
        return HOUSE_NO;
    }

    public void setHOUSE_NO(String HOUSE_NO) {
        this.HOUSE_NO = HOUSE_NO;
    }

    public String getROOF() {
        return ROOF;
    }

    public void setROOF(String ROOF) {
        this.ROOF = ROOF;
    }

    public String getHOUSE_UNIT() {
        return HOUSE_UNIT;
    }

    public void setHOUSE_UNIT(String HOUSE_UNIT) {
        this.HOUSE_UNIT = HOUSE_UNIT;
    }

    public String getUNIT_FLOOR() {
        return UNIT_FLOOR;
    }

    public void setUNIT_FLOOR(String UNIT_FLOOR) {
        this.UNIT_FLOOR = UNIT_FLOOR;
    }

    public String getHOUSE_NUM() {
        return HOUSE_NUM;
    }

    public void setHOUSE_NUM(String HOUSE_NUM) {
        this.HOUSE_NUM = HOUSE_NUM;
    }

    public String getOWNER() {
        return OWNER;
    }

    public void setOWNER(String OWNER) {
        this.OWNER = OWNER;
    }

    public String getID_CARD() {
        return ID_CARD;
    }

    public void setID_CARD(String ID_CARD) {
        this.ID_CARD = ID_CARD;
    }

    public String getHOUSE_RIGHT() {
        return HOUSE_RIGHT;
    }

    public void setHOUSE_RIGHT(String HOUSE_RIGHT) {
        this.HOUSE_RIGHT = HOUSE_RIGHT;
    }

    public String getYANG() {
        return YANG;
    }

    public void setYANG(String YANG) {
        this.YANG = YANG;
    }

    public String getSTRUCT() {
        return STRUCT;
    }

    public void setSTRUCT(String STRUCT) {
        this.STRUCT = STRUCT;
    }

    public String getLADDER() {
        return LADDER;
    }

    public void setLADDER(String LADDER) {
        this.LADDER = LADDER;
    }

    public String getDOORS() {
        return DOORS;
    }

    public void setDOORS(String DOORS) {
        this.DOORS = DOORS;
    }

    public String getBOOK() {
        return BOOK;
    }

    public void setBOOK(String BOOK) {
        this.BOOK = BOOK;
    }

    public String getMOUND() {
        return MOUND;
    }

    public void setMOUND(String MOUND) {
        this.MOUND = MOUND;
    }

    public String getRECORD() {
        return RECORD;
    }

    public void setRECORD(String RECORD) {
        this.RECORD = RECORD;
    }

    public String getMORTGAGE() {
        return MORTGAGE;
    }

    public void setMORTGAGE(String MORTGAGE) {
        this.MORTGAGE = MORTGAGE;
    }

    public String getLEAVE_TIME() {
        return LEAVE_TIME;
    }

    public void setLEAVE_TIME(String LEAVE_TIME) {
        this.LEAVE_TIME = LEAVE_TIME;
    }

    public String getCERT_TIME() {
        return CERT_TIME;
    }

    public void setCERT_TIME(String CERT_TIME) {
        this.CERT_TIME = CERT_TIME;
    }

    public String getLOWEST_PRICE() {
        return LOWEST_PRICE;
    }

    public void setLOWEST_PRICE(String LOWEST_PRICE) {
        this.LOWEST_PRICE = LOWEST_PRICE;
    }

    public String getACCOUNT() {
        return ACCOUNT;
    }

    public void setACCOUNT(String ACCOUNT) {
        this.ACCOUNT = ACCOUNT;
    }

    public String getMEMO() {
        return MEMO;
    }

    public void setMEMO(String MEMO) {
        this.MEMO = MEMO;
    }

    public String getCHARACT() {
        return CHARACT;
    }

    public void setCHARACT(String CHARACT) {
        this.CHARACT = CHARACT;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public void setSUBJECT(String SUBJECT) {
        this.SUBJECT = SUBJECT;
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

    public String getEXPLRTH() {
        return EXPLRTH;
    }

    public void setEXPLRTH(String EXPLRTH) {
        this.EXPLRTH = EXPLRTH;
    }

    public String getCONSIGN() {
        return CONSIGN;
    }

    public void setCONSIGN(String CONSIGN) {
        this.CONSIGN = CONSIGN;
    }

    public String getCONSIGN_NO() {
        return CONSIGN_NO;
    }

    public void setCONSIGN_NO(String CONSIGN_NO) {
        this.CONSIGN_NO = CONSIGN_NO;
    }

    /**
     * KEY and KEY_NUM are independent: nothing ensures KEY_NUM is set when KEY is, or cleared when
     * it is not.
     */
    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }

    public String getKEY_NUM() {
        return KEY_NUM;
    }

    public void setKEY_NUM(String KEY_NUM) {
        this.KEY_NUM = KEY_NUM;
    }

    public String getCOOPERATE() {
        return COOPERATE;
    }

    public void setCOOPERATE(String COOPERATE) {
        this.COOPERATE = COOPERATE;
    }

    public String getPUBLISH() {
        return PUBLISH;
    }

    public void setPUBLISH(String PUBLISH) {
        this.PUBLISH = PUBLISH;
    }

    /**
     * DEPOSIT and LIMITE are both text and are never parsed here, so an amount like "5000" and its
     * limit are only as well formed as the caller made them.
     */
    public String getDEPOSIT() {
        return DEPOSIT;
    }

    public void setDEPOSIT(String DEPOSIT) {
        this.DEPOSIT = DEPOSIT;
    }

    public String getLIMITE() {
        return LIMITE;
    }

    public void setLIMITE(String LIMITE) {
        this.LIMITE = LIMITE;
    }

    public String getHOUSE_SET() {
        return HOUSE_SET;
    }

    public void setHOUSE_SET(String HOUSE_SET) {
        this.HOUSE_SET = HOUSE_SET;
    }

    public String getPLATE_TYPE() {
        return PLATE_TYPE;
    }

    public void setPLATE_TYPE(String PLATE_TYPE) {
        this.PLATE_TYPE = PLATE_TYPE;
    }

    public String getCELL_PHONE() {
        return CELL_PHONE;
    }

    public void setCELL_PHONE(String CELL_PHONE) {
        this.CELL_PHONE = CELL_PHONE;
    }

    public String getMAP() {
        return MAP;
    }

    public void setMAP(String MAP) {
        this.MAP = MAP;
    }

    public String getPHOTO_ADDR() {
        return PHOTO_ADDR;
    }

    public void setPHOTO_ADDR(String PHOTO_ADDR) {
        this.PHOTO_ADDR = PHOTO_ADDR;
    }

    public String getREADED() {
        return READED;
    }

    public void setREADED(String READED) {
        this.READED = READED;
    }

    /**
     * No setter here refreshes UPDATE_TIME; changing any other field leaves it as it was, so
     * callers that want it current must set it themselves.
     */
    public String getUPDATE_TIME() {
        return UPDATE_TIME;
    }

    public void setUPDATE_TIME(String UPDATE_TIME) {
        this.UPDATE_TIME = UPDATE_TIME;
    }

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

    public String getVIEW_COOP() {
        return VIEW_COOP;
    }

    public void setVIEW_COOP(String VIEW_COOP) {
        this.VIEW_COOP = VIEW_COOP;
    }

    public String getGUANCHA() {
        return GUANCHA;
    }

    public void setGUANCHA(String GUANCHA) {
        this.GUANCHA = GUANCHA;
    }

    public String getCONVERT_COUNT() {
        return CONVERT_COUNT;
    }

    public void setCONVERT_COUNT(String CONVERT_COUNT) {
        this.CONVERT_COUNT = CONVERT_COUNT;
    }

    /**
     * TEL_SOURCE and SOURCE are separate fields, so setting one leaves the other as it was.
     */
    public String getTEL_SOURCE() {
        return TEL_SOURCE;
    }

    public void setTEL_SOURCE(String TEL_SOURCE) {
        this.TEL_SOURCE = TEL_SOURCE;
    }

    public String getUSER_MOBILE() {
        return USER_MOBILE;
    }

    public void setUSER_MOBILE(String USER_MOBILE) {
        this.USER_MOBILE = USER_MOBILE;
    }

    public String getUSER_PHOTO() {
        return USER_PHOTO;
    }

    public void setUSER_PHOTO(String USER_PHOTO) {
        this.USER_PHOTO = USER_PHOTO;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    /**
     * BUILD_ID is held apart from BUILD_NAME, and nothing here looks one up from the other, so
     * they can disagree if they are set from different places.
     */
    public String getBUILD_ID() {
        return BUILD_ID;
    }

    public void setBUILD_ID(String BUILD_ID) {
        this.BUILD_ID = BUILD_ID;
    }

    public String getLEASE_SEX() {
        return LEASE_SEX;
    }

    public void setLEASE_SEX(String LEASE_SEX) {
        this.LEASE_SEX = LEASE_SEX;
    }

    public String getCREATION_TIME() {
        return CREATION_TIME;
    }

    public void setCREATION_TIME(String CREATION_TIME) {
        this.CREATION_TIME = CREATION_TIME;
    }

    /**
     * SECTORS_NAME and SECTION_NAME are both held here, and the Section class also has a
     * SECTION_NAME, but no code links any of them.
     */
    public String getSECTORS_NAME() {
        return SECTORS_NAME;
    }

    public void setSECTORS_NAME(String SECTORS_NAME) {
        this.SECTORS_NAME = SECTORS_NAME;
    }

    /**
     * Setters can be called in any order, because none of them reads or depends on another field.
     */
    public String getSHOW_INFO() {
        return SHOW_INFO;
    }

    public void setSHOW_INFO(String SHOW_INFO) {
        this.SHOW_INFO = SHOW_INFO;
    }

    public String getUSER_PHOTO_MIN() {
        return USER_PHOTO_MIN;
    }

    public void setUSER_PHOTO_MIN(String USER_PHOTO_MIN) {
        this.USER_PHOTO_MIN = USER_PHOTO_MIN;
    }

    public String getWRITEOFF() {
        return WRITEOFF;
    }

    public void setWRITEOFF(String WRITEOFF) {
        this.WRITEOFF = WRITEOFF;
    }

    public String getUPLOAD() {
        return UPLOAD;
    }

    public void setUPLOAD(String UPLOAD) {
        this.UPLOAD = UPLOAD;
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
     * A new field follows the same pattern: a private String with a get and set pair whose names
     * repeat the field name in the same case.
     */
    public String getALLOW_PER_VIEWPHONE() {
        return ALLOW_PER_VIEWPHONE;
    }

    public void setALLOW_PER_VIEWPHONE(String ALLOW_PER_VIEWPHONE) {
        this.ALLOW_PER_VIEWPHONE = ALLOW_PER_VIEWPHONE;
    }
}
