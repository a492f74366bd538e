-- Part of the back-end stand-in (owners' postings): the display texts of the codes in Constants.DD.
INSERT INTO REG_LABEL VALUES
	('FITMENT', 'NOFITMENT', '毛坯'), ('FITMENT', 'COMMON', '普通'), ('FITMENT', 'MIDDLE', '中档'), ('FITMENT', 'QUALITY', '高档'),
	('FITMENT', 'PERFECT', '精装'), ('FITMENT', 'DELUXE', '豪装'),
	('USEAGE', 'HOUSING', '住宅'), ('USEAGE', 'TRADE', '商铺'), ('USEAGE', 'BUNGALOW', '平房'), ('USEAGE', 'VILLA', '别墅'),
	('USEAGE', 'OFFICE', '写字楼'), ('USEAGE', 'MANUFACT', '厂房'), ('USEAGE', 'STORE', '仓库'), ('USEAGE', 'GARAGE', '车库'),
	('SHOP', '1', '购物中心/综合体'), ('SHOP', '2', '宾馆酒店商铺'), ('SHOP', '3', '景区商铺'), ('SHOP', '4', '校区商铺'),
	('SHOP', '5', '商业街商铺'), ('SHOP', '6', '社区/工业区商铺'), ('SHOP', '7', '写字楼配套'), ('SHOP', '8', '临街门面'),
	('SHOP', '9', '住宅底商'), ('SHOP', '10', '摊位/其他'),
	('HOUSE_TYPE', 'MUILT', '多层'), ('HOUSE_TYPE', 'ELEVATOR', '电梯'), ('HOUSE_TYPE', 'ALONE', '独院'),
	('HOUSE_TYPE', 'ALONEVILLA', '独栋别墅'), ('HOUSE_TYPE', 'TOGTHERVILLA', '连体别墅'), ('HOUSE_TYPE', 'DOUBLEVILLA', '双拼别墅'),
	('HOUSE_TYPE', 'OVERVILLA', '叠拼别墅'), ('HOUSE_TYPE', 'GROUND', '底楼花园'), ('HOUSE_TYPE', 'TOP', '顶楼花园'),
	('HOUSE_TYPE', 'BIZRESIDENCE', '商住两用'), ('HOUSE_TYPE', 'OFFICEBUILD', '纯写字楼'), ('HOUSE_TYPE', 'OFCRESIDENCE', '写住两用'),
	('PRICE_UNIT', 'PERCENTIARE', '元/平米*月'), ('PRICE_UNIT', 'PERMONTH', '元/月'), ('PRICE_UNIT', 'PERDAY', '元/天');

-- Every owner's listing of the seed was posted with its USER_MOBILE: getreglist finds it under that number.
INSERT INTO REG (ID, TYPE, CITY_ID, MOBILE, IN_TIME, SUBJECT, REGION_NAME, REGION, BUILD_NAME, ROOM, HALL, FLOOR, FLOORS, FITMENT, USEAGE,
	DIRECT, AREA, TOTAL_PRICE, UNIT_PRICE, PRICE_UNIT, CHARACT, LEASE_SEX, TRANSFER_FEE)
SELECT L.HOUSE_ID, CASE L.KIND WHEN 'SOSO_SALE' THEN '1' WHEN 'SOSO_LEASE' THEN '2' WHEN 'JOINT_LEASE' THEN '3' ELSE '6' END,
	L.CITY_ID, L.USER_MOBILE, L.UPDATE_TIME, L.SUBJECT, L.REGION_NAME, L.REG_ID, L.BUILD_NAME, L.ROOM, L.HALL, L.FLOOR, L.FLOORS,
	COALESCE(F.LABEL, ''), COALESCE(U.LABEL, ''), L.DIRECT, REGEXP_REPLACE(CAST(L.AREA AS VARCHAR), '\.0$', ''),
	REGEXP_REPLACE(CAST(L.TOTAL_PRICE AS VARCHAR), '\.0$', ''), CASE WHEN L.KIND = 'SHOP' THEN L.PRICE_UNIT ELSE '' END,
	L.PRICE_UNIT, L.CHARACT, L.LEASE_SEX, L.TRANSFER_FEE
FROM LISTING L LEFT JOIN REG_LABEL F ON F.KIND = 'FITMENT' AND F.CODE = L.FITMENT
LEFT JOIN REG_LABEL U ON U.KIND = CASE WHEN L.KIND = 'SHOP' THEN 'SHOP' ELSE 'USEAGE' END AND U.CODE = L.USEAGE
WHERE L.B_ZJ = '0';
