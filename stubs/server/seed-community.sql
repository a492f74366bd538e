-- Part of the back-end stand-in: seed of the community, new-development and review data (schema-community.sql),
-- loaded after seed.sql. Generated over number series so that the lists page.

-- 25 more communities in 上海 (2010-2034, no listings yet): the community price list has two pages.
INSERT INTO BUILD (BUILD_ID, CITY_ID, REG_ID, SECTION_ID, BUILD_NAME, BUILD_CODE, BUILD_ADDR, BUILD_TYPE, USEAGE,
	BUILD_DEVLOPER, BUILD_DESCRIPT, POSITION_X, POSITION_Y, BAIDU_X, BAIDU_Y, BUILD_PHOTO, SHOW_COUNT)
SELECT 2009 + R.X, 2, S.REG_ID, S.SECTION_ID,
	SUBSTRING('金色绿城阳光锦绣世纪', 2 * MOD(R.X - 1, 5) + 1, 2) || SUBSTRING('家园公寓名邸雅苑新村', 2 * ((R.X - 1) / 5) + 1, 2),
	'', S.SECTION_NAME || '路' || (R.X * 10) || '弄', CASE MOD(R.X, 3) WHEN 0 THEN '高层' WHEN 1 THEN '多层' ELSE '小高层' END,
	CASE WHEN MOD(R.X, 7) = 0 THEN 'VILLA' ELSE 'HOUSING' END, '申城置业', '', 31.20 + R.X / 1000.0, 121.45 + R.X / 1000.0,
	31.206 + R.X / 1000.0, 121.4565 + R.X / 1000.0, CASE WHEN MOD(R.X, 4) = 0 THEN '0' ELSE '1' END, R.X
FROM SYSTEM_RANGE(1, 25) R
JOIN (SELECT SECTION_ID, REG_ID, SECTION_NAME, ROW_NUMBER() OVER (ORDER BY SECTION_ID) - 1 AS RN FROM FUN_SECTION
	WHERE CITY_ID = 2 AND IMPORTANT = 1) S ON S.RN = MOD(R.X, 7);

-- Community albums: 3 photos each for communities with a thumbnail; building experts for some of them.
INSERT INTO BUILD_PHOTO SELECT B.BUILD_ID, R.X, 'build/' || B.CITY_ID || '/' || B.BUILD_ID || '_' || R.X || '.jpg'
FROM BUILD B JOIN SYSTEM_RANGE(1, 3) R ON B.BUILD_PHOTO = '1';
INSERT INTO BUILD_EXPERT VALUES (2001, 201), (2005, 202), (5001, 501);

-- New developments: 23 in 上海 (two pages), 4 in 杭州; the first two of each city are promoted. They lie south-west of
-- the city centre, apart from the maps part's developments.
INSERT INTO NEW_BUILD (BUILD_ID, CITY_ID, REG_ID, SECTION_ID, BUILD_NAME, BUILD_ADDR, PRICE, STATU, USEAGE, PROJECT_SPACE,
	PROJECT_SPECIAL, BUILD_DATE, COST_STANDARD, PROPERTY_COMP, BUILD_DEVLOPER, BUILD_DESCRIPT, ADD_CASE, BUS_LINE, SALE_TEL,
	SITE_ID, THEIR_ID, POSITION_X, POSITION_Y, BAIDU_X, BAIDU_Y, SHOW_COUNT, IS_TOP)
SELECT C.CITY_ID * 1000 + 100 + R.X, C.CITY_ID, S.REG_ID, S.SECTION_ID,
	S.SECTION_NAME || SUBSTRING('壹号天地公馆华府名苑', 2 * MOD(R.X, 5) + 1, 2) || CASE WHEN R.X > 5 THEN ' ' || ((R.X - 1) / 5 + 1) || '期' ELSE '' END,
	S.SECTION_NAME || '大道' || (R.X * 100) || '号', CASE C.CITY_ID WHEN 2 THEN 30000 ELSE 14000 END + MOD(R.X * 37, 9) * 1500,
	CASE MOD(R.X, 3) WHEN 0 THEN '在售' WHEN 1 THEN '待售' ELSE '尾盘' END, CASE WHEN MOD(R.X, 6) = 0 THEN 'VILLA' ELSE 'HOUSING' END,
	(50000 + R.X * 1000) || '平米', '地铁沿线 精装交付', '2027-0' || (1 + MOD(R.X, 9)) || '-01', '精装修', '物业服务公司',
	S.SECTION_NAME || '置业', '低密度住宅社区，周边配套齐全，步行可达商业中心与学校。', '交房标准：精装修，品牌厨卫。',
	'公交' || (R.X + 10) || '路、' || (R.X + 50) || '路', '4008' || LPAD(CAST(C.CITY_ID * 1000 + R.X AS VARCHAR), 6, '0'),
	CAST(C.CITY_ID AS VARCHAR), CAST(R.X AS VARCHAR), C.POS_X - MOD(R.X, 5) / 100.0, C.POS_Y - MOD(R.X, 4) / 100.0,
	C.POS_X - MOD(R.X, 5) / 100.0 + 0.006, C.POS_Y - MOD(R.X, 4) / 100.0 + 0.0065, R.X * 3, CASE WHEN R.X <= 2 THEN 1 ELSE 0 END
FROM (SELECT 2 AS CITY_ID, 23 AS N, 31.2304 AS POS_X, 121.4737 AS POS_Y UNION ALL SELECT 5, 4, 30.2741, 120.1551) C
JOIN SYSTEM_RANGE(1, 23) R ON R.X <= C.N
JOIN (SELECT CITY_ID, SECTION_ID, REG_ID, SECTION_NAME, ROW_NUMBER() OVER (PARTITION BY CITY_ID ORDER BY SECTION_ID) - 1 AS RN,
		COUNT(*) OVER (PARTITION BY CITY_ID) AS NS FROM FUN_SECTION WHERE IMPORTANT = 1) S
	ON S.CITY_ID = C.CITY_ID AND S.RN = MOD(R.X, S.NS);

-- Albums 1 (效果图), 2 (实景图), 7 (户型图): 3, 2 and 1 photos; the third development of each city has no 户型图.
INSERT INTO NEW_BUILD_PHOTO SELECT B.BUILD_ID, T.PHOTO_TYPE, R.X,
	'newbuild/' || B.CITY_ID || '/' || B.BUILD_ID || '_' || T.PHOTO_TYPE || '_' || R.X || '.jpg'
FROM NEW_BUILD B JOIN (SELECT 1 AS PHOTO_TYPE, 3 AS N UNION ALL SELECT 2, 2 UNION ALL SELECT 7, 1) T ON TRUE
JOIN SYSTEM_RANGE(1, 3) R ON R.X <= T.N
WHERE NOT (T.PHOTO_TYPE = 7 AND MOD(B.BUILD_ID, 100) = 3);
UPDATE NEW_BUILD B SET PRICE_TXT = '均价' || PRICE || '元/平米',
	BUILD_PHOTO = CASE WHEN EXISTS (SELECT 1 FROM NEW_BUILD_PHOTO P WHERE P.BUILD_ID = B.BUILD_ID) THEN '1' ELSE '0' END;

-- Reviews: 23 of 上海's first development (two pages), 2 of 杭州's first; the first 3 of each are top impressions.
INSERT INTO BUILD_COMMENT (CITY_ID, BUILD_ID, NICK_NAME, SIMSERIAL, IMPRESSION, BUILD_AVG, COMMENT, CREATION_TIME, IS_TOP)
SELECT C.CITY_ID, C.BUILD_ID, SUBSTRING('小王老李阿珍大刘小陈', 2 * MOD(R.X, 5) + 1, 2),
	'8986' || LPAD(CAST(R.X AS VARCHAR), 6, '0'), SUBSTRING('交通便利绿化很好户型方正配套齐全价格偏高', 4 * MOD(R.X, 5) + 1, 4),
	CASE WHEN MOD(R.X, 3) = 0 THEN '' ELSE CAST(C.PRICE - 1000 + MOD(R.X, 4) * 500 AS VARCHAR) END,
	'看过样板间，' || SUBSTRING('交通便利绿化很好户型方正配套齐全价格偏高', 4 * MOD(R.X, 5) + 1, 4) || '，第' || R.X || '次来看房。',
	DATEADD(HOUR, -R.X * 5, LOCALTIMESTAMP), CASE WHEN R.X <= 3 THEN 1 ELSE 0 END
FROM (SELECT 2 AS CITY_ID, 2101 AS BUILD_ID, 23 AS N, 30000 AS PRICE UNION ALL SELECT 5, 5101, 2, 14000) C
JOIN SYSTEM_RANGE(1, 23) R ON R.X <= C.N;
-- Photos of every other review: 1 or 2.
INSERT INTO COMMENT_PHOTO SELECT C.COMMENT_ID, R.X, 'comment/' || C.COMMENT_ID || '_' || R.X || '.jpg'
FROM BUILD_COMMENT C JOIN SYSTEM_RANGE(1, 2) R ON MOD(C.COMMENT_ID, 2) = 1 AND R.X <= 1 + MOD(C.COMMENT_ID / 2, 2);
