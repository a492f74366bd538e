-- Part of the back-end stand-in: the ERP customers' seed (schema-erp_cust.sql). Company customers of 安居置业:
-- 王磊 (201, 陆家嘴店), 陈静 (204, 陆家嘴店), 刘芳 (202, 徐家汇店); the elite agent 赵强's (203) own customers.
INSERT INTO ERP_CUST (CUST_ID, CUST_NO, KIND, SCOPE, USER_ID, COMP_ID, DEPT_ID, CUST_NAME, CUST_SEX, CELL_PHONE, REG_IDS,
	REGION_NAME, SECTION_ID, SECTION_NAME, BUILD_ID, BUILD_NAME, USEAGE, TYPE, PRICE_LOW, PRICE_HIGH, AREA_LOW, AREA_HIGH,
	ROOM, ROOM_1, FLOOR_LOW, FLOOR_HIGH, REQUEST, MEMO, LEVEL, CREATION_TIME, TRACK_TIME) VALUES
	(2001, 'QG2001', 'BUY', 'ENT', 201, 1, 11, '孙立', '1', '手机:13818000001', ' 201 ', '浦东', 20101, '陆家嘴', 2001, '浦江花苑',
		'HOUSING', 'ELEVATOR', 200, 300, 90, 120, 2, 3, 5, 20, '近地铁，南北通透', '周末看房', '荐', '2026-12-01 10:00:00', '2026-12-10 10:00:00'),
	(2002, 'QG2002', 'BUY', 'ENT', 204, 1, 11, '钱芳', '0', '手机:13818000002 电话:021-58880002', ' 201 202 ', '浦东 徐汇', 20102, '张江', 2003,
		'张江春晓苑', 'HOUSING VILLA', 'MUILT ELEVATOR', 120, 180, 60, 90, 1, 2, 1, 6, '学区房', '首付五成', '普', '2026-12-02 10:00:00', '2026-12-09 10:00:00'),
	(2003, 'QG2003', 'BUY', 'ENT', 202, 1, 12, '周杰', '1', '手机:13818000003', ' 202 ', '徐汇', 20201, '徐家汇', 2005, '徐汇华庭',
		'HOUSING', 'ELEVATOR', 400, 600, 120, 180, 3, 4, 10, 30, '高区景观', '', '密', '2026-12-03 10:00:00', '2026-12-08 10:00:00'),
	(2004, 'QZ2004', 'RENT', 'ENT', 201, 1, 11, '吴敏', '0', '手机:13818000004', ' 201 ', '浦东', 20101, '陆家嘴', 2002, '滨江明珠苑',
		'HOUSING', 'ELEVATOR', 5000, 8000, 60, 90, 1, 2, 3, 25, '拎包入住', '公司租房', '普', '2026-12-04 10:00:00', '2026-12-07 10:00:00'),
	(2005, 'QZ2005', 'RENT', 'ENT', 202, 1, 12, '郑浩', '1', '手机:13818000005', ' 202 ', '徐汇', 20202, '田林', 2006, '田林新苑',
		'HOUSING', 'MUILT', 2600, 3200, 40, 60, 1, 1, 1, 6, '近公司', '', '缓', '2026-12-05 10:00:00', '2026-12-06 10:00:00'),
	(2006, 'QG2006', 'BUY', 'PER', 203, NULL, NULL, '冯雪', '0', '手机:13818000006', ' 203 ', '闵行', 20301, '莘庄', 2007, '莘庄阳光花园',
		'HOUSING', 'ELEVATOR', 150, 250, 70, 100, 2, 2, 3, 12, '近莘庄地铁', '', '普', '2026-12-06 10:00:00', '2026-12-11 10:00:00'),
	(2007, 'QZ2007', 'RENT', 'PER', 203, NULL, NULL, '陈晨', '1', '手机:13818000007', ' 203 ', '闵行', 20302, '七宝', 2008, '七宝古镇苑',
		'VILLA', 'ALONEVILLA', 8000, 12000, 150, 250, 4, 5, 1, 3, '独栋带花园', '', '荐', '2026-12-07 10:00:00', '2026-12-12 10:00:00');

-- Follow-ups of 钱芳 (ERP_TRACK, schema-erp_house.sql).
INSERT INTO ERP_TRACK (CASE_TYPE, CASE_ID, USER_ID, TRACK_TYPE, TRACK_CONTENT, CREATION_TIME) VALUES
	('BUY_CUST', 2002, 204, 'TALK', '带客户看了张江春晓苑两套，客户偏好高楼层', DATEADD('DAY', -1, CURRENT_TIMESTAMP));
