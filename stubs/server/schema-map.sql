-- Part of the back-end stand-in: new developments as the map markers and the nearby list read them (type 4), when no other
-- part declares the table (the community part declares it with the new-development screens' fields).
CREATE TABLE IF NOT EXISTS NEW_BUILD (BUILD_ID INTEGER PRIMARY KEY, CITY_ID INTEGER, BUILD_NAME VARCHAR(40), BUILD_ADDR VARCHAR(80),
	PRICE_TXT VARCHAR(40), SHOW_COUNT INTEGER DEFAULT 0, BUILD_PHOTO VARCHAR(1), POSITION_X DECIMAL(10, 6), POSITION_Y DECIMAL(10, 6),
	BAIDU_X DECIMAL(10, 6), BAIDU_Y DECIMAL(10, 6));
