-- Part of the back-end stand-in: the ERP's owner-listing search (SosoActions) over the owners' listings of schema.sql
-- (KIND SOSO_SALE, SOSO_LEASE, JOINT_LEASE). An agent sees an owner's phone once he has opened it (a row here),
-- which costs him view points (ERP_AGENT.GUANCHA) the first time.
CREATE TABLE ERP_SOSO_READ (USER_ID INTEGER, HOUSE_ID INTEGER, PRIMARY KEY (USER_ID, HOUSE_ID));
