/*
 * Holds one property development's listing data as a plain mutable bean. Every attribute is kept
 * as a String, including counts, prices, dates and map coordinates, and each has a public getter
 * and setter that read or replace it unchanged. No method validates, converts or links fields. A
 * caller that needs a number or a date parses the text itself, and a field that was never set
 * reads back as null.
 */
package myfun7.android.model;

/**
 * 楼盘对象
 */
public class NewBuild {
    /**
     * Fields start as null after the empty constructor and stay null until their setter runs;
     * nothing here supplies defaults.
     */
    private String BUILD_ID;    //楼盘ID
    private String BUILD_NAME;//楼盘名称
    private String BUILD_ADDR;//楼盘地址
    /**
     * COUNT_NUM and PRICE are text, not numbers, so arithmetic or sorting needs parsing first; as
     * text, "10" orders before "9".
     */
    private String COUNT_NUM;//在线套数
    private String PRICE;//平均价格
    private String REGION_NAME;//区名
    private String PHOTO_ADDR;//缩略图
    /**
     * POSITION_X/POSITION_Y and BAIDU_X/BAIDU_Y below are two separate coordinate pairs. The class
     * never converts one into the other or keeps them in step, so each pair is only as current as
     * its own setters made it.
     */
    private String POSITION_X;//坐标X
    private String POSITION_Y;//坐标Y

    private String CITY_ID;//市区ID
    private String STATU;//状态
    private String USEAGE;//物业用途
    private String PROJECT_SPACE;//占地面积
    private String BUILD_DATE;//建筑时间
    private String BUILD_DESCRIPT;//建筑详情
    private String PROPERTY_COMP;//物业公司
    private String BUILD_DEVLOPER;//开发商
    private String SALE_TEL;//售楼电话
    private String THEIR_ID;//三公司ID
    private String ADD_CASE;//地址路径
    private String BUS_LINE;//公交线路
    /**
     * PHOTO_1 to PHOTO_3 are three fixed slots rather than a list, so a fourth image has no place
     * here, and an unused slot is simply null.
     */
    private String PHOTO_1;//大图1
    private String PHOTO_2;//大图2
    private String PHOTO_3;//大图3
    private String SITE_ID;//网站ID
    private String COST_STANDARD;//物业费用标准
    /**
     * PRICE_TXT is stored independently of PRICE, so setting one leaves the other as it was.
     */
    private String PRICE_TXT;//价格

    private String SHOW_COUNT;//访问人数
    private String PROJECT_SPECIAL;//项目特色
    private String BUILD_PHOTO;//效果图

    private String BAIDU_X;//坐标X
    private String BAIDU_Y;//坐标Y

    /**
     * The empty constructor leaves every field null; values arrive only through the setters that
     * follow.
     */
    public NewBuild(){}

    //字段的get和set方法
    public String getBUILD_ID() {
        return BUILD_ID;
    }
    /**
     * Setters store the argument as given, null or empty included, with no trimming or format
     * check, and a later call overwrites the earlier value.
     */
    public void setBUILD_ID(String BUILD_ID) {
        this.BUILD_ID = BUILD_ID;
    }
    public String getBUILD_NAME() {
        return BUILD_NAME;
    }
    public void setBUILD_NAME(String BUILD_NAME) {
        this.BUILD_NAME = BUILD_NAME;
    }
    public String getBUILD_ADDR() {
        return BUILD_ADDR;
    }
    public void setBUILD_ADDR(String BUILD_ADDR) {
        this.BUILD_ADDR = BUILD_ADDR;
    }
    public String getCOUNT_NUM() {
        return COUNT_NUM;
    }
    public void setCOUNT_NUM(String COUNT_NUM) {
        this.COUNT_NUM = COUNT_NUM;
    }
    public String getPRICE() {
        return PRICE;
    }
    public void setPRICE(String PRICE) {
        this.PRICE = PRICE;
    }
    public String getREGION_NAME() {
        return REGION_NAME;
    }
    public void setREGION_NAME(String REGION_NAME) {
        this.REGION_NAME = REGION_NAME;
    }
    public String getPHOTO_ADDR() {
        return PHOTO_ADDR;
    }
    public void setPHOTO_ADDR(String PHOTO_ADDR) {
        this.PHOTO_ADDR = PHOTO_ADDR;
    }
    public String getPOSITION_X() {
        return POSITION_X;
    }
    public void setPOSITION_X(String POSITION_X) {
        this.POSITION_X = POSITION_X;
    }
    public String getPOSITION_Y() {
        return POSITION_Y;
    }
    public void setPOSITION_Y(String POSITION_Y) {
        this.POSITION_Y = POSITION_Y;
    }
    public String getCITY_ID() {
        return CITY_ID;
    }
    public void setCITY_ID(String CITY_ID) {
        this.CITY_ID = CITY_ID;
    }
    public String getSTATU() {
        return STATU;
    }
    public void setSTATU(String STATU) {
        this.STATU = STATU;
    }
    public String getUSEAGE() {
        return USEAGE;
    }
    public void setUSEAGE(String USEAGE) {
        this.USEAGE = USEAGE;
    }
    public String getPROJECT_SPACE() {
        return PROJECT_SPACE;
    }
    public void setPROJECT_SPACE(String PROJECT_SPACE) {
        this.PROJECT_SPACE = PROJECT_SPACE;
    }
    public String getBUILD_DATE() {
        return BUILD_DATE;
    }
    public void setBUILD_DATE(String BUILD_DATE) {
        this.BUILD_DATE = BUILD_DATE;
    }
    public String getBUILD_DESCRIPT() {
        return BUILD_DESCRIPT;
    }
    public void setBUILD_DESCRIPT(String BUILD_DESCRIPT) {
        this.BUILD_DESCRIPT = BUILD_DESCRIPT;
    }
    public String getPROPERTY_COMP() {
        return PROPERTY_COMP;
    }
    public void setPROPERTY_COMP(String PROPERTY_COMP) {
        this.PROPERTY_COMP = PROPERTY_COMP;
    }
    public String getBUILD_DEVLOPER() {
        return BUILD_DEVLOPER;
    }
    public void setBUILD_DEVLOPER(String BUILD_DEVLOPER) {
        this.BUILD_DEVLOPER = BUILD_DEVLOPER;
    }
    public String getSALE_TEL() {
        return SALE_TEL;
    }
    public void setSALE_TEL(String SALE_TEL) {
        this.SALE_TEL = SALE_TEL;
    }
    public String getTHEIR_ID() {
        return THEIR_ID;
    }
    public void setTHEIR_ID(String THEIR_ID) {
        this.THEIR_ID = THEIR_ID;
    }
    public String getADD_CASE() {
        return ADD_CASE;
    }
    public void setADD_CASE(String ADD_CASE) {
        this.ADD_CASE = ADD_CASE;
    }
    public String getBUS_LINE() {
        return BUS_LINE;
    }
    public void setBUS_LINE(String BUS_LINE) {
        this.BUS_LINE = BUS_LINE;
    }
    public String getPHOTO_1() {
        return PHOTO_1;
    }
    public void setPHOTO_1(String PHOTO_1) {
        this.PHOTO_1 = PHOTO_1;
    }
    public String getPHOTO_2() {
        return PHOTO_2;
    }
    public void setPHOTO_2(String PHOTO_2) {
        this.PHOTO_2 = PHOTO_2;
    }
    public String getPHOTO_3() {
        return PHOTO_3;
    }
    public void setPHOTO_3(String PHOTO_3) {
        this.PHOTO_3 = PHOTO_3;
    }
    public String getSITE_ID() {
        return SITE_ID;
    }
    public void setSITE_ID(String SITE_ID) {
        this.SITE_ID = SITE_ID;
    }

    public String getCOST_STANDARD() {
        return COST_STANDARD;
    }

    public void setCOST_STANDARD(String COST_STANDARD) {
        this.COST_STANDARD = COST_STANDARD;
    }

    public String getPRICE_TXT() {
        return PRICE_TXT;
    }

    public void setPRICE_TXT(String PRICE_TXT) {
        this.PRICE_TXT = PRICE_TXT;
    }

    public String getSHOW_COUNT() {
        return SHOW_COUNT;
    }

    public void setSHOW_COUNT(String SHOW_COUNT) {
        this.SHOW_COUNT = SHOW_COUNT;
    }

    public String getPROJECT_SPECIAL() {
        return PROJECT_SPECIAL;
    }

    public void setPROJECT_SPECIAL(String PROJECT_SPECIAL) {
        this.PROJECT_SPECIAL = PROJECT_SPECIAL;
    }

    public String getBUILD_PHOTO() {
        return BUILD_PHOTO;
    }

    public void setBUILD_PHOTO(String BUILD_PHOTO) {
        this.BUILD_PHOTO = BUILD_PHOTO;
    }

    public String getBAIDU_X() {
        return BAIDU_X;
    }

    /**
     * Setting BAIDU_X does not touch POSITION_X, so both coordinate sets can be read back at the
     * same time with different values.
     */
    public void setBAIDU_X(String BAIDU_X) {
        this.BAIDU_X = BAIDU_X;
    }

    public String getBAIDU_Y() {
        return BAIDU_Y;
    }

    /**
     * Like every setter here, this accepts any string, so a non-numeric coordinate is stored
     * without complaint and only fails when some caller parses it.
     */
    public void setBAIDU_Y(String BAIDU_Y) {
        this.BAIDU_Y = BAIDU_Y;
    }
}
