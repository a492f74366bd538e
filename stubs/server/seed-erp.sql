-- Part of the back-end stand-in: the ERP's seed (schema-erp.sql). Every agent is unpaid: trial, no VIP, no
-- enterprise edition, no real-name check, zero quotas, coins and balance, no service period (the defaults).
-- Passwords are 123456. The lowest version the ERP login accepts: CONFIG erpMinVersion.
INSERT INTO CONFIG VALUES ('erpMinVersion', '1.0');

INSERT INTO ERP_COMP VALUES (1, '安居置业', '1', '1', '1');
INSERT INTO ERP_DEPT VALUES (11, 1, '陆家嘴店', 1), (12, 1, '徐家汇店', 2);

INSERT INTO ERP_AGENT (USER_ID, LOGIN_MOBILE, PASSWORD, USER_NAME, NICKNAME, SEX, USER_MOBILE, USER_PHOTO_MIN, JOB,
	SERVICE_ZONE, EMAIL, QQ, PROVINCE_ID, CITY_ID, REG_ID, AGENT_TYPE, COMP_NAME, COMP_ID, DEPT_ID, MAC) VALUES
	(201, '13916000201', '123456', '王磊', '王经理', '1', '13916000201', 'agent/201.jpg', '店长', '浦东 陆家嘴 张江',
		'wanglei@anju.example', '20100201', 2, 2, 201, '1', '安居置业', 1, 11, 1),
	(202, '13916000202', '123456', '刘芳', '芳芳', '0', '13916000202', 'agent/202.jpg', '置业顾问', '徐汇 徐家汇 田林',
		'liufang@anju.example', '20100202', 2, 2, 202, '1', '安居置业', 1, 12, 0),
	(204, '13916000204', '123456', '陈静', '静静', '0', '13916000204', 'agent/204.jpg', '置业顾问', '浦东 陆家嘴',
		'chenjing@anju.example', '20100204', 2, 2, 201, '1', '安居置业', 1, 11, 0),
	(203, '13916000203', '123456', '赵强', '强哥', '1', '13916000203', 'agent/203.jpg', '经纪人', '闵行 莘庄 七宝',
		'zhaoqiang@mail.example', '20100203', 2, 2, 203, '0', '', NULL, NULL, 0);

INSERT INTO ERP_CONTACT (USER_ID, CONTACT_NAME, PHONE, COMP_NAME, JOB) VALUES
	(201, '张伟', '手机:13817000001', '浦江花苑业主', '业主'),
	(201, '李娜', '手机:13817000002', '明珠物业', '物业经理'),
	(201, '黄涛', '手机:13817000003', '建设银行陆家嘴支行', '贷款专员'),
	(203, '周敏', '手机:13817000011', '莘庄阳光花园业主', '业主'),
	(203, '吴刚', '手机:13817000012', '闵行公证处', '公证员');
