-- Part of the back-end stand-in: bidding for building-expert placement (BiddingActions). Sorts after schema-erp.sql.
-- An agent's bidding settings: HIGH_AMOUNT the daily budget, SPENT_TODAY what clicks on the bids cost today
-- (over the budget: BIDDING_FLAG "2"), STORE_STATUS '0' a closed web shop. Bidding is allowed (BIDDING_FLAG "1")
-- only to a VIP or enterprise-edition agent with the real-name check passed (the paid state of schema-erp.sql).
ALTER TABLE ERP_AGENT ADD COLUMN HIGH_AMOUNT DECIMAL(12, 2) DEFAULT 0;
ALTER TABLE ERP_AGENT ADD COLUMN SPENT_TODAY DECIMAL(12, 2) DEFAULT 0;
ALTER TABLE ERP_AGENT ADD COLUMN STORE_STATUS VARCHAR(1) DEFAULT '1';
-- One bid: the agent's price per click on a building; rank = order of CLICK_PRICE (then BID_ID) on that building.
CREATE TABLE ERP_BID (BID_ID INTEGER AUTO_INCREMENT PRIMARY KEY, USER_ID INTEGER, BUILD_ID INTEGER, BUILD_NAME VARCHAR(40),
	CLICK_PRICE DECIMAL(12, 2));
