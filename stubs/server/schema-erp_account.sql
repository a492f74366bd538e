-- Part of the back-end stand-in: the agents' account (AccountActions). The balance is ERP_AGENT.BALANCE, the coins
-- ERP_AGENT.COINS, the service period ERP_AGENT.SERVICE_END (schema-erp.sql).
-- What the balance buys, per tab of the account screen: KIND 'sofa' opens the service for MONTHS (pay4open),
-- 'coin' turns money into COINS (coin2cash), 'tuan' opens the group-buy service for MONTHS (tuansrv2open).
CREATE TABLE ERP_PRICE (KIND VARCHAR(4), SEQ INTEGER, MONEY DECIMAL(12, 2), DESCR VARCHAR(40), MONTHS INTEGER,
	COINS DECIMAL(12, 2), PRIMARY KEY (KIND, SEQ));

-- The lines of an agent's account (getRecord): KIND RECHARGE, SRV (services bought), SMS, INCOME or VIREOUT (money
-- turned into coins); TO_USERS whom it was for; AMOUNT in 元.
CREATE TABLE ERP_RECORD (RECORD_ID INTEGER AUTO_INCREMENT PRIMARY KEY, USER_ID INTEGER, KIND VARCHAR(10),
	TO_USERS VARCHAR(40), DESCR VARCHAR(80), AMOUNT DECIMAL(12, 2), O_TIME TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- The prepaid cards the card gateway knows. None is seeded: only a test's call to AccountActions.addCard adds one.
CREATE TABLE ERP_CARD (CARD_NO VARCHAR(40) PRIMARY KEY, CARD_TYPE VARCHAR(10), CARD_PWD VARCHAR(40), AMOUNT INTEGER,
	USED VARCHAR(1) DEFAULT '0');

-- Each card number submitted for recharge (cash / cashByCard), once; checkCardStatus settles it with the card.
CREATE TABLE ERP_CARD_ORDER (CARD_NO VARCHAR(40) PRIMARY KEY, CARD_TYPE VARCHAR(10), CARD_PWD VARCHAR(40));
