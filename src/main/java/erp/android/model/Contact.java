/*
 * A serializable bean of eight String fields with plain getters and setters; the same class
 * carries either a contact (company, name, job, phone, photo) or a department entry, and each
 * caller reads only the fields it filled.
 */
package erp.android.model;

import java.io.Serializable;

/**
 * 通讯录联系人，也用作部门列表项（只填DEPT_ID、DEPT_NAME、MY_DEPT）。
 * 所有字段都是String，初始为null，不做任何转换或校验。
 */
public class Contact implements Serializable {

	private String COMP_NAME; // 公司名称
	private String CONTACT_NAME; // 联系人姓名
	private String JOB; // 职务
	private String PHONE; // 电话，个人模式下为“标签:号码”
	private String USER_PHOTO_MIN; // 头像小图路径
	private String DEPT_ID; // 部门ID，“全公司”等合成项为空串
	private String DEPT_NAME; // 部门名称
	/**
	 * Kept as a string flag, so callers should test it with "1".equals(...), which also copes with
	 * the null an unset field returns.
	 */
	private String MY_DEPT; // 是否本人所在部门，"1"为是

	/**
	 * Every getter returns the stored reference unchanged, so a field never set comes back null
	 * rather than "".
	 */
	public String getCOMP_NAME() {
		return COMP_NAME;
	}

	public void setCOMP_NAME(String COMP_NAME) {
		this.COMP_NAME = COMP_NAME;
	}

	public String getCONTACT_NAME() {
		return CONTACT_NAME;
	}

	public void setCONTACT_NAME(String CONTACT_NAME) {
		this.CONTACT_NAME = CONTACT_NAME;
	}

	public String getJOB() {
		return JOB;
	}

	public void setJOB(String JOB) {
		this.JOB = JOB;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String PHONE) {
		this.PHONE = PHONE;
	}

	public String getUSER_PHOTO_MIN() {
		return USER_PHOTO_MIN;
	}

	public void setUSER_PHOTO_MIN(String USER_PHOTO_MIN) {
		this.USER_PHOTO_MIN = USER_PHOTO_MIN;
	}

	public String getDEPT_ID() {
		return DEPT_ID;
	}

	public void setDEPT_ID(String DEPT_ID) {
		this.DEPT_ID = DEPT_ID;
	}

	public String getDEPT_NAME() {
		return DEPT_NAME;
	}

	public void setDEPT_NAME(String DEPT_NAME) {
		this.DEPT_NAME = DEPT_NAME;
	}

	public String getMY_DEPT() {
		return MY_DEPT;
	}

	public void setMY_DEPT(String MY_DEPT) {
		this.MY_DEPT = MY_DEPT;
	}
}
