-- Part of the back-end stand-in: bids of the seeded agents (schema-erp_bidding.sql) on 浦江花苑 and 徐汇华庭.
INSERT INTO ERP_BID (USER_ID, BUILD_ID, BUILD_NAME, CLICK_PRICE) VALUES (202, 2001, '浦江花苑', 2.50), (204, 2001, '浦江花苑', 1.20),
	(202, 2005, '徐汇华庭', 1.00);
