/*
 * Carries one housing-demand record as a mutable bean of String fields with matching getters and
 * setters. It holds range bounds for rooms, floors, area and price, single values for a concrete
 * listing, and groups marked for rental-only and second-hand-only use. Nothing ties these groups
 * together or checks them, so any mix of fields may be set and unset ones stay null. Callers
 * decide which group applies and parse the numbers themselves.
 */
package myfun7.android.model;

/**
 * 房产意向对象
 */
public class REG {
    private String ID;//房产ID
    private String SUBJECT;//意向主题
    private String REGION_NAME;//意向地址
    /**
     * Each MIN_/MAX_ pair is stored as two independent strings, and no code here checks that the
     * minimum does not exceed the maximum. As text "10" compares lower than "9", so ordering needs
     * numeric parsing.
     */
    private String MIN_ROOM;//最小室
    private String MAX_ROOM;//最大室
    private String MIN_FLOOR;//最小楼层
    private String MAX_FLOOR;//最大楼层
    private String MIN_AREA;//最小面积
    private String MAX_AREA;//最大面积
    /**
     * MIN_PRICE and MAX_PRICE bound a unit price, while TOTAL_PRICE and UNIT_PRICE further down
     * hold single values; neither group is derived from the other.
     */
    private String MIN_PRICE;//最低单价
    private String MAX_PRICE;//最高单价
    private String CHARACT;//楼层类型
    private String IN_TIME;//入住时间
    private String BUILD_NAME;//楼盘名称
    private String REGION;//所属地域
    /**
     * ROOM, HALL, FLOOR and the fields after it hold one concrete value each, unlike the ranges
     * above, and are set independently of them.
     */
    private String ROOM;
    private String HALL;
    private String FLOOR;
    private String FLOORS;
    private String FITMENT;
    private String USEAGE;
    private String AREA;
    /**
     * TOTAL_PRICE is not computed from UNIT_PRICE and AREA: with area "100" and unit price "2"
     * set, total price stays null until it is set explicitly.
     */
    private String TOTAL_PRICE;
    private String UNIT_PRICE;
    /**
     * PRICE_UNIT is separate text; nothing here applies it to the price strings.
     */
    private String PRICE_UNIT;
    private String SITE_NAME;
    private String PAGE_SOURS;

    //租房专有
    private String LEASE_SEX;
    private String HOUSE_TYPE;
    private String HOUSE_ROUND;

    //二手房专有
    private String DIRECT;
    private String TYPE;
    private String TRANSFER_FEE;

    /**
     * The empty constructor sets nothing, so all fields read back as null at first.
     */
    public REG(){}

    //字段的get和set方法
    public String getID() {
        return ID;
    }

    /**
     * Each setter keeps the passed string unchanged, accepting null or empty, and replaces any
     * earlier value.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public void setSUBJECT(String SUBJECT) {
        this.SUBJECT = SUBJECT;
    }

    public String getREGION_NAME() {
        return REGION_NAME;
    }

    public void setREGION_NAME(String REGION_NAME) {
        this.REGION_NAME = REGION_NAME;
    }

    public String getMIN_ROOM() {
        return MIN_ROOM;
    }

    public void setMIN_ROOM(String MIN_ROOM) {
        this.MIN_ROOM = MIN_ROOM;
    }

    public String getMAX_ROOM() {
        return MAX_ROOM;
    }

    public void setMAX_ROOM(String MAX_ROOM) {
        this.MAX_ROOM = MAX_ROOM;
    }

    public String getMIN_FLOOR() {
        return MIN_FLOOR;
    }

    public void setMIN_FLOOR(String MIN_FLOOR) {
        this.MIN_FLOOR = MIN_FLOOR;
    }

    public String getMAX_FLOOR() {
        return MAX_FLOOR;
    }

    public void setMAX_FLOOR(String MAX_FLOOR) {
        this.MAX_FLOOR = MAX_FLOOR;
    }

    public String getMIN_AREA() {
        return MIN_AREA;
    }

    public void setMIN_AREA(String MIN_AREA) {
        this.MIN_AREA = MIN_AREA;
    }

    public String getMAX_AREA() {
        return MAX_AREA;
    }

    public void setMAX_AREA(String MAX_AREA) {
        this.MAX_AREA = MAX_AREA;
    }

    public String getMIN_PRICE() {
        return MIN_PRICE;
    }

    public void setMIN_PRICE(String MIN_PRICE) {
        this.MIN_PRICE = MIN_PRICE;
    }

    public String getMAX_PRICE() {
        return MAX_PRICE;
    }

    public void setMAX_PRICE(String MAX_PRICE) {
        this.MAX_PRICE = MAX_PRICE;
    }

    public String getCHARACT() {
        return CHARACT;
    }

    public void setCHARACT(String CHARACT) {
        this.CHARACT = CHARACT;
    }

    public String getIN_TIME() {
        return IN_TIME;
    }

    public void setIN_TIME(String IN_TIME) {
        this.IN_TIME = IN_TIME;
    }

    public String getBUILD_NAME() {
        return BUILD_NAME;
    }

    public void setBUILD_NAME(String BUILD_NAME) {
        this.BUILD_NAME = BUILD_NAME;
    }

    public String getREGION() {
        return REGION;
    }

    public void setREGION(String REGION) {
        this.REGION = REGION;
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

    public String getFITMENT() {
        return FITMENT;
    }

    public void setFITMENT(String FITMENT) {
        this.FITMENT = FITMENT;
    }

    public String getUSEAGE() {
        return USEAGE;
    }

    public void setUSEAGE(String USEAGE) {
        this.USEAGE = USEAGE;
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

    public String getUNIT_PRICE() {
        return UNIT_PRICE;
    }

    public void setUNIT_PRICE(String UNIT_PRICE) {
        this.UNIT_PRICE = UNIT_PRICE;
    }

    public String getPRICE_UNIT() {
        return PRICE_UNIT;
    }

    public void setPRICE_UNIT(String PRICE_UNIT) {
        this.PRICE_UNIT = PRICE_UNIT;
    }

    public String getSITE_NAME() {
        return SITE_NAME;
    }

    public void setSITE_NAME(String SITE_NAME) {
        this.SITE_NAME = SITE_NAME;
    }

    public String getPAGE_SOURS() {
        return PAGE_SOURS;
    }

    public void setPAGE_SOURS(String PAGE_SOURS) {
        this.PAGE_SOURS = PAGE_SOURS;
    }

    public String getLEASE_SEX() {
        return LEASE_SEX;
    }

    public void setLEASE_SEX(String LEASE_SEX) {
        this.LEASE_SEX = LEASE_SEX;
    }

    public String getHOUSE_TYPE() {
        return HOUSE_TYPE;
    }

    public void setHOUSE_TYPE(String HOUSE_TYPE) {
        this.HOUSE_TYPE = HOUSE_TYPE;
    }

    public String getHOUSE_ROUND() {
        return HOUSE_ROUND;
    }

    public void setHOUSE_ROUND(String HOUSE_ROUND) {
        this.HOUSE_ROUND = HOUSE_ROUND;
    }

    public String getDIRECT() {
        return DIRECT;
    }

    public void setDIRECT(String DIRECT) {
        this.DIRECT = DIRECT;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getTRANSFER_FEE() {
        return TRANSFER_FEE;
    }

    /**
     * This closes the accessor set; each field has its own hand-written getter and setter pair, so
     * a new field needs its own pair too.
     */
    public void setTRANSFER_FEE(String TRANSFER_FEE) {
        this.TRANSFER_FEE = TRANSFER_FEE;
    }
}
