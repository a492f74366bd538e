-- Part of the back-end stand-in: what the listing details show beyond the lists (shops: current trade, suitable trades).
ALTER TABLE LISTING ADD COLUMN IF NOT EXISTS DOING_NOW VARCHAR(40) DEFAULT '';
ALTER TABLE LISTING ADD COLUMN IF NOT EXISTS SUITABLE VARCHAR(60) DEFAULT '';
