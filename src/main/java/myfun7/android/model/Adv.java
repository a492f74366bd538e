/*
 * Holds one advertisement record as eleven String fields, each with a getter and setter pair that
 * has no checks, defaults or conversion; a field reads null until its setter runs, and repeated
 * sets keep only the last value.
 */
package myfun7.android.model;

public class Adv {
	
	// 广告ID
	private String ID;
	// 广告图片
	private String PHOTO_1;
	// 广告图片
	private String PHOTO_2;
	// 广告URL
	private String PHOTO_URL;
	// 广告标题
	private String ADV_TITLE;
	// 广告SUBJECT
	private String ADV_SUBJECT;
	// 广告内容
	private String DESC_1;
	/**
	 * DESC_2 to DESC_5 behave like DESC_1, as separate Strings with no tie to one another.
	 */
	private String DESC_2;
	private String DESC_3;
	private String DESC_4;
	private String DESC_5;
	
	public String getDESC_1() {
		return DESC_1;
	}
	/**
	 * The parameter differs from the field only in letter case, so the bare assignment reaches the
	 * field without a this qualifier.
	 */
	public void setDESC_1(String dESC1) {
		DESC_1 = dESC1;
	}
	public String getDESC_2() {
		return DESC_2;
	}
	public void setDESC_2(String dESC2) {
		DESC_2 = dESC2;
	}
	public String getDESC_3() {
		return DESC_3;
	}
	public void setDESC_3(String dESC3) {
		DESC_3 = dESC3;
	}
	public String getDESC_4() {
		return DESC_4;
	}
	public void setDESC_4(String dESC4) {
		DESC_4 = dESC4;
	}
	public String getDESC_5() {
		return DESC_5;
	}
	public void setDESC_5(String dESC5) {
		DESC_5 = dESC5;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPHOTO_1() {
		return PHOTO_1;
	}
	public void setPHOTO_1(String pHOTO_1) {
		PHOTO_1 = pHOTO_1;
	}

	public String getPHOTO_2() {
		return PHOTO_2;
	}
	public void setPHOTO_2(String pHOTO_2) {
		PHOTO_2 = pHOTO_2;
	}

	public String getPHOTO_URL() {
		return PHOTO_URL;
	}
	public void setPHOTO_URL(String pHOTO_URL) {
		PHOTO_URL = pHOTO_URL;
	}
	
	public String getADV_TITLE() {
		return ADV_TITLE;
	}
	public void setADV_TITLE(String aDV_TITLE) {
		ADV_TITLE = aDV_TITLE;
	}
	
	
	public String getADV_SUBJECT() {
		return ADV_SUBJECT;
	}
	public void setADV_SUBJECT(String aDV_SUBJECT) {
		ADV_SUBJECT = aDV_SUBJECT;
	}

}
