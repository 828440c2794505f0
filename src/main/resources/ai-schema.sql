CREATE TABLE IF NOT EXISTS t_gl_voucher (fid BIGINT PRIMARY KEY, fsourcebilltype VARCHAR(100), fsourcebillid BIGINT);
CREATE TABLE IF NOT EXISTS t_ai_daptracker (fbilltype VARCHAR(100), fsourcebillid BIGINT, fvoucherid BIGINT, freverseflag VARCHAR(10));
CREATE TABLE IF NOT EXISTS fah_condition_setting (fid BIGINT PRIMARY KEY, fbilltype VARCHAR(100), fusage VARCHAR(50), evt_rule_data BLOB,
    UNIQUE (fbilltype, fusage));
CREATE TABLE IF NOT EXISTS t_org_org (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50));
CREATE TABLE IF NOT EXISTS t_bd_accounttable (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50));
CREATE TABLE IF NOT EXISTS t_bd_accountbookstype (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50));
CREATE TABLE IF NOT EXISTS t_bd_account (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50));
CREATE TABLE IF NOT EXISTS t_fah_universal_journal (fid BIGINT PRIMARY KEY, forgid BIGINT, fbooktypeid BIGINT, faccounttableid BIGINT,
    faccountid BIGINT, fbookeddate DATE, fvouchernumber VARCHAR(50), fdescription VARCHAR(255), fdebit DECIMAL(19, 2), fcredit DECIMAL(19, 2));
CREATE TABLE IF NOT EXISTS t_fah_asyn_api_status (fid BIGINT PRIMARY KEY, fstarttime TIMESTAMP, fendtime TIMESTAMP, fapiname VARCHAR(100),
    fresult VARCHAR(1000));
