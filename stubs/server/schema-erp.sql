-- Part of the back-end stand-in: the agents' ERP (erp.android), beside the consumer tables of schema.sql.
-- An agent with a COMP_ID is company staff (login enterPrise "true": company data at ent_srv.jsp, departments);
-- without one, an elite (personal) agent (enterPrise "false": own data at per_srv.jsp).
CREATE TABLE ERP_COMP (COMP_ID INTEGER PRIMARY KEY, COMP_NAME VARCHAR(40), ALLOW_PER_VIEWPHONE VARCHAR(1),
	ALLOW_INPUT_PHONE VARCHAR(1), ALLOW_CITY_COOPERATE VARCHAR(1));
CREATE TABLE ERP_DEPT (DEPT_ID INTEGER PRIMARY KEY, COMP_ID INTEGER, DEPT_NAME VARCHAR(40), SEQ_NO INTEGER);

-- STATUS '0': a closed account, whose login is refused ("-1").
-- Rights: MAC > 0 a manager who sees every department; the *_SHOW columns are "1" (allowed) or the refusal text.
-- Paid state (seeded unpaid, trial; only a test's call to ErpActions.setPaid changes it): VIP (login superUser),
-- ENTERPRISE (isEnterPrise, the bought enterprise edition), REAL_NAME (userRight, relUserRight: real-name check
-- passed), CITY_USER_RIGHT (cityUserRight: the city needs no check), SALE_VIEW/LEASE_VIEW (co-operation views
-- left), GUANCHA (owner-listing views left; a trial agent has 3), TUAN (group-buy service), COINS (好房币),
-- BALANCE (account money), SERVICE_END (end of the paid service period; null = none), TRIAL ("1" trial user).
CREATE SEQUENCE ERP_AGENT_SEQ START WITH 9001;
CREATE TABLE ERP_AGENT (USER_ID INTEGER DEFAULT NEXT VALUE FOR ERP_AGENT_SEQ PRIMARY KEY,
	LOGIN_MOBILE VARCHAR(20) UNIQUE, PASSWORD VARCHAR(40), USER_NAME VARCHAR(20), NICKNAME VARCHAR(20), SEX VARCHAR(1),
	USER_MOBILE VARCHAR(20), USER_PHOTO_MIN VARCHAR(100), JOB VARCHAR(20), SERVICE_ZONE VARCHAR(60), EMAIL VARCHAR(60),
	QQ VARCHAR(20), PROVINCE_ID INTEGER, CITY_ID INTEGER, REG_ID INTEGER, AGENT_TYPE VARCHAR(1), COMP_NAME VARCHAR(40),
	COMP_ID INTEGER, DEPT_ID INTEGER, MAC INTEGER DEFAULT 0, OPERS VARCHAR(1) DEFAULT '0', IS_GO VARCHAR(10) DEFAULT 'NOPASS',
	MANAGE_FLAG VARCHAR(1) DEFAULT '1', HOUSE_SHOW VARCHAR(60) DEFAULT '1', CUSTOMER_SHOW VARCHAR(60) DEFAULT '1',
	CENTER_SHOW VARCHAR(60) DEFAULT '1', SOSO_SHOW VARCHAR(60) DEFAULT '1',
	VIP VARCHAR(1) DEFAULT '0', ENTERPRISE VARCHAR(1) DEFAULT '0', REAL_NAME VARCHAR(1) DEFAULT '0',
	CITY_USER_RIGHT VARCHAR(1) DEFAULT '0', SALE_VIEW INTEGER DEFAULT 0, LEASE_VIEW INTEGER DEFAULT 0,
	GUANCHA INTEGER DEFAULT 3, TUAN VARCHAR(1) DEFAULT '0', COINS DECIMAL(12, 2) DEFAULT 0, BALANCE DECIMAL(12, 2) DEFAULT 0,
	SERVICE_END DATE, TRIAL VARCHAR(1) DEFAULT '1', STATUS VARCHAR(1) DEFAULT '1', CREATION_TIME TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Who is logged in on a session (the JSESSIONID cookie, one for every host name).
CREATE TABLE ERP_SESSION (SESSION_ID VARCHAR(40) PRIMARY KEY, USER_ID INTEGER);

-- SMS codes the stand-in sends (web_send.jsp send): a run reads them here as the user reads the SMS.
CREATE TABLE SMS_CODE (MOBILE VARCHAR(20), TYPE VARCHAR(20), CODE VARCHAR(10), SENT_TIME TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
	USED VARCHAR(1) DEFAULT '0');

-- An agent's personal address book (contactList without DEPT_ID); PHONE as the client reads it, "手机:N".
CREATE TABLE ERP_CONTACT (CONTACT_ID INTEGER AUTO_INCREMENT PRIMARY KEY, USER_ID INTEGER, CONTACT_NAME VARCHAR(20),
	PHONE VARCHAR(40), COMP_NAME VARCHAR(40), JOB VARCHAR(20));
