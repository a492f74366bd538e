/*
 * Names each background operation with an int code and carries that code with one untyped
 * parameter object. A caller builds a Task from a code and a payload, and the handler reads
 * getTaskId() to choose the operation and getParam() to get its input. Codes are compared as plain
 * ints, so every constant here must stay distinct. Both fields can be changed after construction
 * through the setters.
 */
package myfun7.android.logic;

import android.app.Activity;

public class Task {
	/**
	 * Most operations come as neighbouring codes, such as the LIST code followed by its MORE code,
	 * but nothing in this class enforces that pairing.
	 */
	public static final int TASK_GET_HOUSE_LIST=1;
	public static final int TASK_GET_HOUSE_MORE=2;
	public static final int TASK_GET_HOUSE_DETAIL=3;
	public static final int TASK_GET_BUILD_LIST=4;
	public static final int TASK_GET_BUILD_MORE=5;
	public static final int TASK_GET_BUILD_INFO=6;
	public static final int TASK_GET_HOUSE_MAP=7;
	public static final int TASK_POST_HOUSE_JUBAO=8;
	public static final int TASK_REG=9;
	public static final int TASK_BUILD_USER=10;
	public static final int TASK_BUILD_PHOTO=11;
	public static final int TASK_HOUSE_PHOTO=12;
	public static final int TASK_GET_BIDDING_HOUSE=13;
	/**
	 * No constant uses 14, so the numbering skips from 13 to 15.
	 */
	public static final int TASK_GET_USER_INFO=15;
	public static final int TASK_GET_LOCATION_INFO=16;
	public static final int TASK_GET_VERSION_NAME=17;
	public static final int TASK_GET_NEAR_LIST=18;
	public static final int TASK_GET_JOINT_LEASE_LIST=19;
	public static final int TASK_GET_JOINT_LEASE_MORE=20;
	public static final int TASK_GET_JOINT_LEASE_DETAIL=21;
	public static final int TASK_LOGIN=22;
	public static final int TASK_GET_SALE_LIST=23;
	public static final int TASK_GET_SALE_MORE = 24;
	public static final int TASK_GET_LEASE_LIST = 25;
	public static final int TASK_GET_LEASE_MORE = 26;
	public static final int TASK_GET_SALE_DETAIL=27;
	public static final int TASK_GET_LEASE_DETAIL=28;
	public static final int TASK_GET_BUY_LIST=29;
	public static final int TASK_GET_BUY_MORE=30;
	public static final int TASK_GET_RENT_LIST=31;
	public static final int TASK_GET_RENT_MORE=32;
	public static final int TASK_GET_BUY_DETAIL=33;
	public static final int TASK_GET_RENT_DETAIL=34;
	public static final int TASK_GET_TRACK_LIST=35;
	public static final int TASK_GET_TRACK_MORE=36;
	public static final int TASK_WRITE_TRACK=37;
	public static final int TASK_GET_SEARCH_SALE_LIST=38;
	public static final int TASK_GET_SEARCH_SALE_MORE=39;
	public static final int TASK_GET_SEARCH_LEASE_LIST=40;
	public static final int TASK_GET_SEARCH_LEASE_MORE=41;
	public static final int TASK_GET_SEARCH_SALE_DETAIL=42;
	public static final int TASK_GET_SEARCH_LEASE_DETAIL=43;
	public static final int TASK_FEEDBACK=44;
	public static final int TASK_GET_SEARCH_BUILD=45;
	public static final int TASK_ERP_REG=46;
	public static final int TASK_REPEAT=47;
	public static final int TASK_GET_SEARCH_SECTION=48;
	public static final int TASK_GET_SEARCH_BUILDLIST=49;
	public static final int TASK_GET_MOBILE_KEY=50;
	public static final int TASK_SEND_MOBILE_KEY=51;
	public static final int TASK_EDIT_SALE=52;
	public static final int TASK_GET_REG_LIST=53;
	public static final int TASK_ERP_NEAR_LIST=54;
	public static final int TASK_GET_NEW_BUILD_LIST=55;
	public static final int TASK_GET_NEW_BUILD_MORE=56;
	public static final int TASK_GET_TOP_BUILD=57;
	public static final int TASK_GET_NEW_BUILD_INFO=58;
	/**
	 * No constant uses 59, so the numbering jumps from 58 to 60.
	 */
	public static final int TASK_SOFT_REG_SMS=60;   //软件密钥验证-发送短信   
    public static final int TASK_SOFT_REG=61;//软件密钥验证--查验短信
    public static final int TASK_GET_ADV=62;
    public static final int TASK_GET_ADV_SHOW=63;
    public static final int TASK_LOCAL_HOUSE_DETAIL=64;
    public static final int TASK_LOCAL_JOINT_LEASE_DETAIL=65;
    public static final int TASK_LOCAL_NEW_BUILD_INFO=66;
    public static final int TASK_LOCAL_BUILD_INFO=67;
    public static final int TASK_GET_CONTACT_LIST=68;
    public static final int TASK_CONVERT_DETECT=69;
    public static final int TASK_GET_CALL_MOBILE=70;
    public static final int TASK_RECHARGE=71;
    public static final int TASK_ALIPAY=72;
    public static final int TASK_GET_ACCOUNT=73;
    public static final int TASK_ACCOUNT=74;
	/**
	 * The numbering jumps from 74 to 83 here; codes 75 to 82 are declared further down, after 104.
	 */
	public static final int TASK_EDIT_LEASE=83;
	public static final int TASK_GET_USER_AMOUNT=84;
	public static final int TASK_GET_USER_BIDDING=85;
	public static final int TASK_EDIT_BUY=86;
	public static final int TASK_EDIT_RENT=87;
	public static final int TASK_WRITE_OFF=88;
	public static final int TASK_GET_ERP_BUILDINFO=89;
	public static final int TASK_GET_ERP_PHOTO=90;
	public static final int TASK_GET_ERP_BUILD=91;
	public static final int TASK_OPERATOR_BIDDING=92;
	public static final int TASK_SEARCH_PAIWEI=93;
	public static final int TASK_GET_BUILD=94;
	public static final int TASK_GET_BIDDING_LIST=95;
	public static final int TASK_GET_ERP_SMALLPIC=96;
	public static final int TASK_WRITE_SHOW_INFO_TRACK=97;
	public static final int TASK_GET_SALE_MOBILE=98;
	public static final int TASK_GET_LEASE_MOBILE=99;
	public static final int TASK_GET_BUY_MOBILE=100;
	public static final int TASK_GET_RENT_MOBILE=101;
	public static final int TASK_GET_SEARCH_SALE_MOBILE=102;
	public static final int TASK_GET_SEARCH_LEASE_MOBILE=103;
	/**
	 * This is the highest code in the class at 104, so a new code chosen as one above the last
	 * line would collide with nothing, but reusing 14 or 59 would also be free.
	 */
	public static final int TASK_CHECK_REG_MOBILE=104;
	/**
	 * These codes fill the 75–82 gap, even though they are declared last, so check the whole list
	 * for duplicates before adding a value.
	 */
	public static final int TASK_GET_RECORD=75;
	public static final int TASK_GET_RECORD_MORE=76;
	public static final int TASK_SEARCH_AGENT=77;
	public static final int TASK_ADD_COMMENT=78;
	public static final int TASK_GET_TOP_COMMENT=79;
	public static final int TASK_GET_COMMENT_LIST=80;
	public static final int TASK_GET_COMMENT_MORE=81;
	public static final int TASK_GET_COMMENT_DETAIL=82;

	private int taskId;
	/**
	 * Typed as Object, so the handler must cast it to whatever type the chosen taskId expects; a
	 * wrong cast fails only at run time.
	 */
	private Object param;
	
	/**
	 * The activity argument is accepted but never stored or used. System.gc() runs on every
	 * construction, so creating many tasks triggers repeated collection requests.
	 */
	public Task(int taskId,Object param,Activity activity){
		System.gc();
		this.taskId=taskId;
		this.param=param;
	}

	public int getTaskId() {
		return taskId;
	}

	/**
	 * Changing the id after construction makes the handler treat the existing param as input for a
	 * different operation.
	 */
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}
	


}
