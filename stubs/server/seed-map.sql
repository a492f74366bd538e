-- Part of the back-end stand-in: new developments for the maps and the nearby search, when no part has seeded any:
-- the same rows (ids, names, places) as the new-development seed of the community part, where that is loaded.
INSERT INTO NEW_BUILD (BUILD_ID, CITY_ID, BUILD_NAME, BUILD_ADDR, PRICE_TXT, SHOW_COUNT, BUILD_PHOTO, POSITION_X, POSITION_Y)
SELECT * FROM (VALUES
	(2101, 2, '张江天地', '张江大道100号', '均价31500元/平米', 3, '1', 31.2404, 121.4837),
	(2104, 2, '田林名苑', '田林大道400号', '均价36000元/平米', 12, '1', 31.2704, 121.4737),
	(2111, 2, '田林天地 3期', '田林大道1100号', '均价33000元/平米', 33, '1', 31.2404, 121.5037),
	(2115, 2, '张江壹号 3期', '张江大道1500号', '均价39000元/平米', 45, '1', 31.2304, 121.5037),
	(2121, 2, '陆家嘴天地 5期', '陆家嘴大道2100号', '均价34500元/平米', 63, '1', 31.2404, 121.4837))
WHERE NOT EXISTS (SELECT 1 FROM NEW_BUILD);
-- Baidu coordinates: the same offset as the communities'.
UPDATE NEW_BUILD SET BAIDU_X = POSITION_X + 0.006, BAIDU_Y = POSITION_Y + 0.0065 WHERE BAIDU_X IS NULL;
