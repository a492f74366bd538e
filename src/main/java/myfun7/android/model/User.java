/*
 * Holds one account's profile as a mutable bean whose eleven String fields each have a getter and
 * setter that store and return values unchanged. Fields never set read back as null, and times,
 * levels and ids stay as text for callers to parse.
 */
package myfun7.android.model;

/**
 * 用户对象
 */
public class User {

    /**
     * ARCHIVE_ID is the only identifier field; there is no separate user id member, so any user id
     * lives here.
     */
    private String ARCHIVE_ID;//档案id USER_ID
    private String USER_NAME;//用户名称
    private String USER_MOBILE;//手机号码
    private String USER_PHOTO;//用户头像
    private String CREATION_TIME;//注册时间
    private String DEPT_NAME;//所属营业部
    private String COMP_NAME;//所属公司
    private String SERVICE_ZONE;//服务商圈
    private String USER_RIGHT;//等级权限
    /**
     * USER_RIGHT and USER_HONEST are strings, so level comparisons need parsing; as text "10"
     * sorts before "2".
     */
    private String USER_HONEST;//诚信等级
    private String LAST_LOGIN_TIME;//最近登录时间

    /**
     * Creates an empty profile; every field starts null.
     */
    public User(){}

    //字段的get和set方法
    public String getARCHIVE_ID() {
        return ARCHIVE_ID;
    }

    public void setARCHIVE_ID(String ARCHIVE_ID) {
        this.ARCHIVE_ID = ARCHIVE_ID;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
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

    public String getCREATION_TIME() {
        return CREATION_TIME;
    }

    public void setCREATION_TIME(String CREATION_TIME) {
        this.CREATION_TIME = CREATION_TIME;
    }

    public String getDEPT_NAME() {
        return DEPT_NAME;
    }

    public void setDEPT_NAME(String DEPT_NAME) {
        this.DEPT_NAME = DEPT_NAME;
    }

    public String getSERVICE_ZONE() {
        return SERVICE_ZONE;
    }

    public void setSERVICE_ZONE(String SERVICE_ZONE) {
        this.SERVICE_ZONE = SERVICE_ZONE;
    }

    public String getUSER_RIGHT() {
        return USER_RIGHT;
    }

    public void setUSER_RIGHT(String USER_RIGHT) {
        this.USER_RIGHT = USER_RIGHT;
    }

    public String getUSER_HONEST() {
        return USER_HONEST;
    }

    public void setUSER_HONEST(String USER_HONEST) {
        this.USER_HONEST = USER_HONEST;
    }

    public String getLAST_LOGIN_TIME() {
        return LAST_LOGIN_TIME;
    }

    public void setLAST_LOGIN_TIME(String LAST_LOGIN_TIME) {
        this.LAST_LOGIN_TIME = LAST_LOGIN_TIME;
    }

    public String getCOMP_NAME() {
        return COMP_NAME;
    }

    /**
     * COMP_NAME's accessors sit after the others, but as with every field here the setter just
     * replaces the stored string.
     */
    public void setCOMP_NAME(String COMP_NAME) {
        this.COMP_NAME = COMP_NAME;
    }
}
