-- Part of the back-end stand-in: the prices of the account screen (schema-erp_account.sql), where recharge goes,
-- and the Alipay merchant the recharge screen orders from. No agent has a balance, record or card.
INSERT INTO ERP_PRICE VALUES
	('sofa', 1, 30, '1个月服务　30元', 1, 0), ('sofa', 2, 80, '3个月服务　80元', 3, 0),
	('sofa', 3, 300, '12个月服务　300元', 12, 0),
	('coin', 1, 10, '10元兑换10好房币', 0, 10), ('coin', 2, 50, '50元兑换50好房币', 0, 50),
	('coin', 3, 100, '100元兑换105好房币', 0, 105), ('coin', 4, 500, '500元兑换550好房币', 0, 550),
	('tuan', 1, 25, '团购1个月　25元', 1, 0), ('tuan', 2, 70, '团购3个月　70元', 3, 0),
	('tuan', 3, 260, '团购12个月　260元', 12, 0);

INSERT INTO CONFIG VALUES ('rechargeUrl', 'http://online1.homesite.example/ucenterFF/ucenter.do'),
	('alipayPartner', '2088000000000001'), ('alipaySeller', 'pay@homesite.example'),
	('alipayNotifyUrl', 'http://mobile.erp-app.example/MobileWeb/erp/alipay_notify.jsp');
