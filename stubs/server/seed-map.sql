-- Part of the back-end stand-in: new developments beside the seeded communities, for the maps and the nearby search.
INSERT INTO NEW_BUILD (BUILD_ID, CITY_ID, BUILD_NAME, BUILD_ADDR, PRICE_TXT, SHOW_COUNT, BUILD_PHOTO, POSITION_X, POSITION_Y) VALUES
	(8001, 2, '滨江壹号', '浦东南路1200号', '均价68000元/平米', 150, '1', 31.2370, 121.5030),
	(8002, 2, '陆家嘴公馆', '东园路60号', '均价75000元/平米', 90, '0', 31.2330, 121.5080),
	(8003, 2, '莘庄新天地', '莘松路200号', '均价42000元/平米', 60, '1', 31.1120, 121.3870),
	(8004, 5, '西溪府', '文二西路800号', '均价38000元/平米', 80, '1', 30.2790, 120.1020),
	(8005, 5, '钱江湾', '江南大道700号', '均价45000元/平米', 70, '1', 30.2080, 120.2120);
-- Baidu coordinates: the same offset as the communities'.
UPDATE NEW_BUILD SET BAIDU_X = POSITION_X + 0.006, BAIDU_Y = POSITION_Y + 0.0065 WHERE BAIDU_X IS NULL;
