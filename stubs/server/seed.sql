-- Part of the back-end stand-in: its seed data, loaded after static.sql and schema.sql (city, region and
-- section ids are those of static.sql). Listings are generated over a number series so that paging shows.
INSERT INTO CONFIG VALUES
	('versionName', '1.0'), ('description', '1.房源列表加载更快!!2.修正已知问题'),
	('upgrade', 'http://upgrade.homesite.example/AndroidWeb.apk'), ('need', '0'), ('size', '1048576'),
	('adv', '0'), ('advCount', '3'), ('advTime', '30000'), ('weiboTime', '0'), ('weiboLoginTime', '604800000'),
	('publishId1', 'pub-0001'), ('publishId2', 'pub-0002'), ('mobile', '10690000'),
	('weiboWord', '我在好房在线找到了一套好房子，推荐给你：'),
	('sinaAppKey', '1000000001'), ('sinaAppSecret', 'sina-secret'), ('qqAppKey', '2000000002'), ('qqAppSecret', 'qq-secret'),
	('sinaRedirectUri', 'http://mobile.homesite.example/weibo/sina'), ('qqRedirectUri', 'http://mobile.homesite.example/weibo/qq'),
	('defaultPic', 'http://static.homesite.example/mobile/nopic.png'), ('sinaFid', '3000000003'), ('qqFid', 'myfun7'),
	('listMonth', '3');

INSERT INTO ADV VALUES
	(1, 2, 1, '好房在线', '浦东滨江新盘开放', '滨江一线景观', '首付三成起', '', '', '', 'http://adv.homesite.example/adv/1.jpg',
		'http://adv.homesite.example/adv/1_2.jpg', '', 0),
	(2, 2, 2, '好房在线', '徐汇二手房节', '精选好房五百套', '看房专车接送', '中介费八折', '', '', 'http://adv.homesite.example/adv/2.jpg',
		'http://adv.homesite.example/adv/2_2.jpg', '', 0),
	(3, 2, 3, '好房在线', '商铺转让专场', '临街旺铺', '', '', '', '', 'http://adv.homesite.example/adv/3.jpg', '', '', 0),
	(4, 5, 1, '好房在线', '滨江品质楼盘', '地铁口现房', '', '', '', '', 'http://adv.homesite.example/adv/4.jpg',
		'http://adv.homesite.example/adv/4_2.jpg', '', 0),
	(5, 5, 2, '好房在线', '西湖学区房', '名校划片', '总价低', '', '', '', 'http://adv.homesite.example/adv/5.jpg', '', '', 0);

INSERT INTO AGENT VALUES
	(201, 'A201', '2001', 2, '王磊', '13916000201', 'agent/201.jpg', '安居置业', '陆家嘴店', '浦东 陆家嘴 张江', '1', '5', '2009-03-01', '1'),
	(202, 'A202', '2001', 2, '刘芳', '13916000202', 'agent/202.jpg', '安居置业', '徐家汇店', '徐汇 徐家汇 田林', '1', '4', '2010-06-15', '1'),
	(203, 'A203', '2002', 2, '赵强', '13916000203', 'agent/203.jpg', '好家地产', '莘庄店', '闵行 莘庄 七宝', '0', '3', '2011-09-20', '0'),
	(501, 'A501', '5001', 5, '孙丽', '13857000501', 'agent/501.jpg', '西子房产', '文三路店', '西湖 文教区 翠苑', '1', '5', '2010-01-10', '1'),
	(502, 'A502', '5001', 5, '周杰', '13857000502', 'agent/502.jpg', '西子房产', '江南店', '滨江 江南 长河', '1', '4', '2011-04-05', '1'),
	(503, 'A503', '5002', 5, '吴敏', '13857000503', 'agent/503.jpg', '钱塘置业', '长河店', '滨江 长河', '0', '3', '2012-02-28', '0');

INSERT INTO BUILD (BUILD_ID, CITY_ID, REG_ID, SECTION_ID, BUILD_NAME, BUILD_CODE, BUILD_ADDR, BUILD_TYPE, USEAGE,
	BUILD_DEVLOPER, BUILD_DESCRIPT, POSITION_X, POSITION_Y, BUILD_PHOTO, SHOW_COUNT) VALUES
	(2001, 2, 201, 20101, '浦江花苑', 'pjhy', '浦东南路1000弄', '高层', 'HOUSING', '浦江置业', '临江高层住宅，步行可达地铁站。', 31.2350, 121.5050, '1', 320),
	(2002, 2, 201, 20101, '滨江明珠苑', 'bjmzy', '东园路18弄', '高层', 'HOUSING', '明珠地产', '一线江景，配套成熟。', 31.2400, 121.5100, '1', 280),
	(2003, 2, 201, 20102, '张江春晓苑', 'zjcxy', '春晓路88弄', '小高层', 'HOUSING', '张江开发', '园区旁的次新小区。', 31.2030, 121.5900, '1', 150),
	(2004, 2, 201, 20103, '金桥新城', 'jqxc', '金桥路1158弄', '多层', 'HOUSING', '金桥房产', '多层社区，绿化率高。', 31.2550, 121.5900, '0', 90),
	(2005, 2, 202, 20201, '徐汇华庭', 'xhht', '天钥桥路333弄', '高层', 'HOUSING', '华庭置业', '商圈核心，交通便利。', 31.1900, 121.4370, '1', 260),
	(2006, 2, 202, 20202, '田林新苑', 'tlxy', '田林路200弄', '多层', 'HOUSING', '田林房产', '老牌成熟社区。', 31.1730, 121.4300, '1', 120),
	(2007, 2, 203, 20301, '莘庄阳光花园', 'szyghy', '莘松路88弄', '小高层', 'HOUSING', '阳光地产', '近莘庄地铁枢纽。', 31.1100, 121.3850, '1', 110),
	(2008, 2, 203, 20302, '七宝古镇苑', 'qbgzy', '七莘路3555弄', '多层', 'VILLA', '七宝开发', '古镇旁的低密社区。', 31.1550, 121.3500, '0', 60),
	(2009, 2, 204, 20401, '城桥绿苑', 'cqly', '八一路99弄', '多层', 'HOUSING', '崇明建设', '岛上生态社区。', 31.6250, 121.3980, '1', 30),
	(5001, 5, 501, 50101, '文三花园', 'wshy', '文三路100号', '多层', 'HOUSING', '文三置业', '学区成熟社区。', 30.2780, 120.1300, '1', 210),
	(5002, 5, 501, 50102, '翠苑新村', 'cyxc', '翠苑街50号', '多层', 'HOUSING', '翠苑房产', '老城区便利生活。', 30.2900, 120.1250, '0', 95),
	(5003, 5, 501, 50101, '西溪雅苑', 'xxyy', '文二西路600号', '小高层', 'HOUSING', '西溪地产', '近西溪湿地。', 30.2800, 120.1000, '1', 180),
	(5004, 5, 502, 50201, '江南明珠', 'jnmz', '江南大道588号', '高层', 'HOUSING', '明珠地产', '滨江核心地段。', 30.2100, 120.2100, '1', 160),
	(5005, 5, 502, 50202, '长河山庄', 'chsz', '长河路300号', '多层', 'VILLA', '长河开发', '依山而建的低密住宅。', 30.1950, 120.1900, '1', 70),
	(5006, 5, 502, 50202, '星光城', 'xgc', '江汉路1785号', '高层', 'HOUSING', '星光置业', '商住综合体。', 30.2050, 120.2200, '1', 140);
-- Baidu coordinates: the same offset that MenuActivity adds to the city centre.
UPDATE BUILD SET BAIDU_X = POSITION_X + 0.006, BAIDU_Y = POSITION_Y + 0.0065;

-- Rows per kind and city; ORD fixes the order of the ids.
CREATE TABLE SEED_PLAN (ORD INTEGER, KIND VARCHAR(12), CITY_ID INTEGER, N INTEGER);
INSERT INTO SEED_PLAN VALUES
	(1, 'SALE', 2, 45), (2, 'SALE', 5, 25), (3, 'LEASE', 2, 25), (4, 'LEASE', 5, 22),
	(5, 'SOSO_SALE', 2, 25), (6, 'SOSO_SALE', 5, 21), (7, 'SOSO_LEASE', 2, 25), (8, 'SOSO_LEASE', 5, 21),
	(9, 'JOINT_LEASE', 2, 25), (10, 'JOINT_LEASE', 5, 21), (11, 'SHOP', 2, 50), (12, 'SHOP', 5, 42);

-- Row X of a plan: V = X shifted per plan picks the building (number MOD(V, builds of the city)), rooms, area and price.
CREATE TABLE SEED_ROW AS
SELECT P.ORD, P.KIND, R.X, R.X + P.ORD * 3 AS V, C.CITY_ID, C.PROVINCE_ID, B.BUILD_ID, B.BUILD_NAME, B.REG_ID, G.REG_NAME, B.SECTION_ID, S.SECTION_NAME,
	CASE WHEN P.KIND IN ('SALE', 'LEASE') OR P.KIND = 'SHOP' AND MOD(R.X, 2) = 0 THEN '1' ELSE '0' END AS B_ZJ,
	CASE WHEN P.KIND = 'SHOP' THEN 0 WHEN P.KIND = 'JOINT_LEASE' THEN 2 + MOD(R.X, 3)
		WHEN MOD(R.X + P.ORD * 3, 22) = 0 THEN 8 ELSE 1 + MOD(R.X + P.ORD * 3, 4) END AS ROOM
FROM SEED_PLAN P JOIN SYSTEM_RANGE(1, 50) R ON R.X <= P.N
JOIN FUN_CITY C ON C.CITY_ID = P.CITY_ID
JOIN (SELECT BUILD_ID, CITY_ID, BUILD_NAME, REG_ID, SECTION_ID,
		ROW_NUMBER() OVER (PARTITION BY CITY_ID ORDER BY BUILD_ID) - 1 AS RN, COUNT(*) OVER (PARTITION BY CITY_ID) AS NB
	FROM BUILD) B ON B.CITY_ID = P.CITY_ID AND B.RN = MOD(R.X + P.ORD * 3, B.NB)
JOIN FUN_REG G ON G.REG_ID = B.REG_ID
JOIN FUN_SECTION S ON S.SECTION_ID = B.SECTION_ID;

INSERT INTO LISTING (KIND, B_ZJ, ARCHIVE_ID, CITY_ID, PROVINCE_ID, BUILD_ID, BUILD_NAME, REG_ID, REGION_NAME, SECTION_ID,
	SECTION_NAME, SUBJECT, ROOM, HALL, WEI, FLOOR, FLOORS, AREA, TOTAL_PRICE, PRICE_UNIT, USEAGE, FITMENT, DIRECT, CHARACT,
	LEASE_SEX, TRANSFER_FEE, BIDDING, USER_NAME, USER_MOBILE, UPDATE_TIME)
SELECT KIND, B_ZJ, CASE WHEN B_ZJ = '1' THEN CITY_ID * 100 + 1 + MOD(X, 3) END, CITY_ID, PROVINCE_ID, BUILD_ID, BUILD_NAME,
	REG_ID, REG_NAME, SECTION_ID, SECTION_NAME,
	CASE WHEN KIND = 'SHOP' THEN CASE MOD(X, 3) WHEN 0 THEN '临街旺铺转让' WHEN 1 THEN '社区底商 客流稳定' ELSE '' END
		WHEN B_ZJ = '1' THEN BUILD_NAME || ' ' || ROOM || '室' || CASE MOD(X, 4) WHEN 0 THEN ' 精装修 拎包入住'
			WHEN 1 THEN ' 满五唯一 税费低' WHEN 2 THEN ' 南北通透 采光好' ELSE ' 近地铁 交通便利' END
		WHEN MOD(X, 3) = 0 THEN '' ELSE '业主直接' || CASE WHEN KIND = 'SOSO_SALE' THEN '出售 ' ELSE '出租 ' END || BUILD_NAME END,
	ROOM, CASE WHEN KIND = 'SHOP' THEN 0 ELSE 1 + MOD(X, 2) END, CASE WHEN KIND = 'SHOP' THEN 0 ELSE 1 + MOD(X / 2, 2) END,
	1 + MOD(X * 5, CASE MOD(X, 3) WHEN 0 THEN 6 WHEN 1 THEN 18 ELSE 32 END), CASE MOD(X, 3) WHEN 0 THEN 6 WHEN 1 THEN 18 ELSE 32 END,
	AREA,
	CASE WHEN KIND IN ('SALE', 'SOSO_SALE') THEN ROUND(AREA * (CASE CITY_ID WHEN 2 THEN 20000 ELSE 8000 END + MOD(V * 37, 11) * 3000) / 10000)
		WHEN KIND IN ('LEASE', 'SOSO_LEASE') THEN ROUND(AREA * (CASE CITY_ID WHEN 2 THEN 40 ELSE 25 END + MOD(V * 13, 7) * 12), -2)
		WHEN KIND = 'JOINT_LEASE' THEN 600 + MOD(V * 17, 12) * 150 ELSE 1500 + MOD(V * 29, 15) * 700 END,
	CASE WHEN KIND IN ('SALE', 'SOSO_SALE') THEN '万' ELSE '元/月' END,
	CASE WHEN KIND = 'SHOP' THEN CAST(1 + MOD(X, 10) AS VARCHAR) WHEN ROOM >= 8 THEN 'VILLA'
		WHEN KIND <> 'JOINT_LEASE' AND MOD(V, 9) = 4 THEN 'OFFICE' ELSE 'HOUSING' END,
	CASE MOD(X, 6) WHEN 0 THEN 'NOFITMENT' WHEN 1 THEN 'COMMON' WHEN 2 THEN 'MIDDLE' WHEN 3 THEN 'QUALITY' WHEN 4 THEN 'PERFECT'
		ELSE 'DELUXE' END,
	CASE MOD(X, 5) WHEN 0 THEN '南北' WHEN 1 THEN '南' WHEN 2 THEN '东南' WHEN 3 THEN '东' ELSE '西南' END,
	CASE WHEN KIND = 'SHOP' THEN '人流量大，可做餐饮零售。' WHEN KIND = 'JOINT_LEASE' THEN '主卧带阳台，室友友善，拎包入住。'
		ELSE '房型方正，小区环境安静，看房方便。' END,
	CASE WHEN KIND = 'JOINT_LEASE' THEN CASE MOD(X, 4) WHEN 0 THEN '男女不限' WHEN 1 THEN '限男生' WHEN 2 THEN '限女生' ELSE '限夫妻' END
		ELSE '' END,
	CASE WHEN KIND <> 'SHOP' THEN '' WHEN MOD(X, 5) = 0 THEN '面议' ELSE (1 + MOD(X * 3, 20)) || '万' END,
	CASE WHEN MOD(X, 15) = 7 THEN '1' ELSE '0' END,
	CASE WHEN B_ZJ = '1' THEN '' ELSE CASE MOD(X, 4) WHEN 0 THEN '张先生' WHEN 1 THEN '李女士' WHEN 2 THEN '王先生' ELSE '陈女士' END END,
	CASE WHEN B_ZJ = '1' THEN '' ELSE '139' || LPAD(CAST(CITY_ID * 10000 + ORD * 100 + X AS VARCHAR), 8, '0') END,
	DATEADD(MINUTE, -(X * 97 + ORD * 7), LOCALTIMESTAMP)
FROM (SELECT T.*, CASE WHEN KIND = 'SHOP' THEN 20 + MOD(V * 11, 16) * 15 WHEN KIND = 'JOINT_LEASE' THEN 10 + MOD(V * 7, 21)
		ELSE ROOM * 25 + 20 + MOD(V * 7, 20) + CASE WHEN MOD(V, 4) = 0 THEN 0.5 ELSE 0 END END AS AREA FROM SEED_ROW T) S
ORDER BY ORD, X;

-- 0 to 4 photos a listing.
INSERT INTO PHOTO SELECT L.HOUSE_ID, R.X, L.CITY_ID || '/' || L.HOUSE_ID || '_' || R.X || '.jpg'
FROM LISTING L JOIN SYSTEM_RANGE(1, 4) R ON R.X <= MOD(L.HOUSE_ID, 5);

DROP TABLE SEED_ROW;
DROP TABLE SEED_PLAN;
