-- Part of the back-end stand-in: detail data beside seed.sql. Shops get their trades; one 杭州 agent lease has no
-- building (a community the server does not know), so its detail has no community page and no map position.
UPDATE LISTING SET DOING_NOW = CASE MOD(HOUSE_ID, 3) WHEN 0 THEN '空置' WHEN 1 THEN '餐饮' ELSE '服装' END,
	SUITABLE = CASE MOD(HOUSE_ID, 2) WHEN 0 THEN '餐饮 零售 便利店' ELSE '服装 美容 培训' END WHERE KIND = 'SHOP';

INSERT INTO LISTING (KIND, B_ZJ, ARCHIVE_ID, CITY_ID, PROVINCE_ID, BUILD_ID, BUILD_NAME, REG_ID, REGION_NAME, SECTION_ID,
	SECTION_NAME, SUBJECT, ROOM, HALL, WEI, FLOOR, FLOORS, AREA, TOTAL_PRICE, PRICE_UNIT, USEAGE, FITMENT, DIRECT, CHARACT,
	USER_NAME, USER_MOBILE, UPDATE_TIME)
SELECT 'LEASE', '1', 502, 5, PROVINCE_ID, NULL, '江畔独院', 502, '滨江', NULL, '', '江畔独院 3室 带花园', 3, 2, 2, 1, 3, 160,
	9000, '元/月', 'VILLA', 'DELUXE', '南', '独门独院，业主自住装修。', '', '', LOCALTIMESTAMP FROM FUN_CITY WHERE CITY_ID = 5;
