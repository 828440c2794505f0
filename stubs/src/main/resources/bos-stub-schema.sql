-- Stand-in for the platform: the tables of its permission grants and cross-tenant bill links.
CREATE TABLE IF NOT EXISTS t_perm_grant (fuserid BIGINT, fappid VARCHAR(50), fentitynumber VARCHAR(100), fpermitemid VARCHAR(50), forgid BIGINT);
CREATE TABLE IF NOT EXISTS t_ct_billlink (fstenantcode VARCHAR(50), fsaccountid VARCHAR(50), fsentitykey VARCHAR(100), fsbillid BIGINT,
    fttenantcode VARCHAR(50), ftaccountid VARCHAR(50), ftentitykey VARCHAR(100), ftbillid BIGINT);
