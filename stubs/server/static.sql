-- The app's static city data: src/main/assets/hfzx_static_data.db is built from this file (README),
-- and the back-end stand-in loads it too, so both use the same ids.
CREATE TABLE FUN_PROVINCE (PROVINCE_ID INTEGER PRIMARY KEY, PROVINCE_NAME VARCHAR(20), SEQ_NO INTEGER);
CREATE TABLE FUN_CITY (CITY_ID INTEGER PRIMARY KEY, PROVINCE_ID INTEGER, CITY_NAME VARCHAR(20), C_CITY_NAME VARCHAR(20),
	WEB_DOMAIN VARCHAR(40), POSITION_X VARCHAR(20), POSITION_Y VARCHAR(20), TEL_CODE VARCHAR(10), C_PY_CODE VARCHAR(40),
	WEB_FLAG INTEGER, SEQ_NO INTEGER);
CREATE TABLE FUN_REG (REG_ID INTEGER PRIMARY KEY, CITY_ID INTEGER, REG_NAME VARCHAR(20), IMPORTANT INTEGER, SEQ_NO INTEGER);
CREATE TABLE FUN_SECTION (SECTION_ID INTEGER PRIMARY KEY, CITY_ID INTEGER, REG_ID INTEGER, SECTION_NAME VARCHAR(20),
	SECTION_CODE VARCHAR(10), IMPORTANT INTEGER);
CREATE TABLE DIC_DEFINITIONS (CITY_ID INTEGER, DIC_TYPE VARCHAR(20), DIC_VALUE VARCHAR(10), DIC_CN_MSG VARCHAR(20), SEQ_NO INTEGER);

INSERT INTO FUN_PROVINCE VALUES (1, '北京', 1), (2, '上海', 2), (3, '江苏', 3), (4, '浙江', 4), (5, '广东', 5);

INSERT INTO FUN_CITY VALUES
	(1, 1, '北京市', '北京', 'bj.homefinder.example', '39.9042', '116.4074', '010', 'beijing', 0, 1),
	(2, 2, '上海市', '上海', 'sh.homefinder.example', '31.2304', '121.4737', '021', 'shanghai', 0, 2),
	(3, 3, '南京市', '南京', 'nj.homefinder.example', '32.0603', '118.7969', '025', 'nanjing', 0, 3),
	(4, 3, '苏州市', '苏州', 'su.homefinder.example', '31.2989', '120.5853', '0512', 'suzhou', 1, 4),
	(5, 4, '杭州市', '杭州', 'hz.homefinder.example', '30.2741', '120.1551', '0571', 'hangzhou', 0, 5),
	(6, 4, '宁波市', '宁波', 'nb.homefinder.example', '29.8683', '121.5440', '0574', 'ningbo', 1, 6),
	(7, 5, '广州市', '广州', 'gz.homefinder.example', '23.1291', '113.2644', '020', 'guangzhou', 0, 7),
	(8, 5, '深圳市', '深圳', 'sz.homefinder.example', '22.5431', '114.0579', '0755', 'shenzhen', 0, 8);

INSERT INTO FUN_REG VALUES
	(101, 1, '朝阳', 1, 1), (102, 1, '海淀', 1, 2), (103, 1, '通州', 0, 3),
	(201, 2, '浦东', 1, 1), (202, 2, '徐汇', 1, 2), (203, 2, '闵行', 1, 3), (204, 2, '崇明', 0, 4),
	(301, 3, '鼓楼', 1, 1), (302, 3, '江宁', 1, 2),
	(401, 4, '姑苏', 1, 1), (402, 4, '园区', 1, 2),
	(501, 5, '西湖', 1, 1), (502, 5, '滨江', 1, 2),
	(601, 6, '鄞州', 1, 1), (602, 6, '海曙', 1, 2),
	(701, 7, '天河', 1, 1), (702, 7, '越秀', 1, 2),
	(801, 8, '南山', 1, 1), (802, 8, '福田', 1, 2);

INSERT INTO FUN_SECTION VALUES
	(10101, 1, 101, '望京', '01', 1), (10102, 1, 101, '国贸', '02', 1), (10201, 1, 102, '中关村', '01', 1),
	(10202, 1, 102, '五道口', '02', 1), (10301, 1, 103, '梨园', '01', 0),
	(20101, 2, 201, '陆家嘴', '01', 1), (20102, 2, 201, '张江', '02', 1), (20103, 2, 201, '金桥', '03', 1),
	(20201, 2, 202, '徐家汇', '01', 1), (20202, 2, 202, '田林', '02', 1),
	(20301, 2, 203, '莘庄', '01', 1), (20302, 2, 203, '七宝', '02', 1), (20401, 2, 204, '城桥', '01', 0),
	(30101, 3, 301, '湖南路', '01', 1), (30102, 3, 301, '龙江', '02', 1), (30201, 3, 302, '百家湖', '01', 1),
	(30202, 3, 302, '九龙湖', '02', 1),
	(40101, 4, 401, '观前', '01', 1), (40102, 4, 401, '石路', '02', 1), (40201, 4, 402, '湖东', '01', 1),
	(40202, 4, 402, '湖西', '02', 1),
	(50101, 5, 501, '文教区', '01', 1), (50102, 5, 501, '翠苑', '02', 1), (50201, 5, 502, '江南', '01', 1),
	(50202, 5, 502, '长河', '02', 1),
	(60101, 6, 601, '东部新城', '01', 1), (60102, 6, 601, '钟公庙', '02', 1), (60201, 6, 602, '鼓楼', '01', 1),
	(60202, 6, 602, '南门', '02', 1),
	(70101, 7, 701, '珠江新城', '01', 1), (70102, 7, 701, '天河北', '02', 1), (70201, 7, 702, '东山口', '01', 1),
	(70202, 7, 702, '北京路', '02', 1),
	(80101, 8, 801, '科技园', '01', 1), (80102, 8, 801, '蛇口', '02', 1), (80201, 8, 802, '车公庙', '01', 1),
	(80202, 8, 802, '香蜜湖', '02', 1);

INSERT INTO DIC_DEFINITIONS VALUES
	(0, 'HOUSE_ROUND', '1', '市中心', 1), (0, 'HOUSE_ROUND', '2', '城区', 2), (0, 'HOUSE_ROUND', '3', '近郊', 3),
	(0, 'HOUSE_ROUND', '4', '远郊', 4),
	(2, 'HOUSE_ROUND', '1', '内环以内', 1), (2, 'HOUSE_ROUND', '2', '内中环', 2), (2, 'HOUSE_ROUND', '3', '中外环', 3),
	(2, 'HOUSE_ROUND', '4', '外环以外', 4);
