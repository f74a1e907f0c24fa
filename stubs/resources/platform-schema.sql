-- Platform tables of the stand-in platform (H2). Example rows live in example/seed.sql.

-- Entity objects (data sources of early-warn objects); an entity's id is its number
CREATE TABLE IF NOT EXISTS bos_entityobject (id VARCHAR(64) PRIMARY KEY, number VARCHAR(100), name VARCHAR(200), modeltype VARCHAR(50), bizappid VARCHAR(64));

-- Deployed metadata text, by design-meta id and class
CREATE TABLE IF NOT EXISTS T_META_DEPLOYCONTENT (FID VARCHAR(64), FCLASS VARCHAR(200), FNUMBER VARCHAR(100), FCONTENT CLOB, PRIMARY KEY (FID, FCLASS));

-- Scheduler jobs
CREATE TABLE IF NOT EXISTS T_SCH_JOB (FID VARCHAR(64) PRIMARY KEY, FNUMBER VARCHAR(100), FNAME VARCHAR(200), FTASKCLASSNAME VARCHAR(200), FPARAMS CLOB, FENABLE BOOLEAN, FAPPID VARCHAR(64));
CREATE OR REPLACE VIEW sch_job AS SELECT FID id, FNUMBER number, FNAME name, FTASKCLASSNAME taskclassname, FPARAMS params, FENABLE enable, FAPPID appid FROM T_SCH_JOB;

-- Users, orgs with their members, roles and user groups (receivers of warning messages)
CREATE TABLE IF NOT EXISTS bos_user (id BIGINT PRIMARY KEY, number VARCHAR(100), name VARCHAR(200), phone VARCHAR(50), email VARCHAR(200), enable BOOLEAN DEFAULT TRUE);
CREATE TABLE IF NOT EXISTS bos_org (id BIGINT PRIMARY KEY, number VARCHAR(100), name VARCHAR(200), parentid BIGINT);
CREATE TABLE IF NOT EXISTS bos_org_user (orgid BIGINT, userid BIGINT, PRIMARY KEY (orgid, userid));
CREATE TABLE IF NOT EXISTS perm_role (id VARCHAR(64) PRIMARY KEY, number VARCHAR(100), name VARCHAR(200), enable BOOLEAN DEFAULT TRUE);
CREATE TABLE IF NOT EXISTS perm_userrole (roleid VARCHAR(64), userid BIGINT, PRIMARY KEY (roleid, userid));
CREATE TABLE IF NOT EXISTS bos_usergroup (id BIGINT PRIMARY KEY, number VARCHAR(100), name VARCHAR(200));
CREATE TABLE IF NOT EXISTS bos_usergroup_user (groupid BIGINT, userid BIGINT, PRIMARY KEY (groupid, userid));
CREATE TABLE IF NOT EXISTS bos_usergroup_role (groupid BIGINT, roleid VARCHAR(64), PRIMARY KEY (groupid, roleid));

-- Message channels and the messages the message center sent
CREATE TABLE IF NOT EXISTS msg_channel (id BIGINT PRIMARY KEY, number VARCHAR(100), name VARCHAR(200), mobileappconfig CLOB);
CREATE TABLE IF NOT EXISTS msg_message (id BIGINT PRIMARY KEY, title CLOB, content CLOB, notifytype VARCHAR(200), userids CLOB, params CLOB, bizdataid BIGINT, nestbillno VARCHAR(100), contenturl VARCHAR(500), pubaccnumber VARCHAR(100), createtime TIMESTAMP);

-- Clouds and apps (app tree), function permissions of users, operation log
CREATE TABLE IF NOT EXISTS bos_devportal_bizcloud (id VARCHAR(64) PRIMARY KEY, number VARCHAR(100), name VARCHAR(200), seq INT);
CREATE TABLE IF NOT EXISTS bos_devportal_bizapp (id VARCHAR(64) PRIMARY KEY, number VARCHAR(100), name VARCHAR(200), bizcloud VARCHAR(64), parentid VARCHAR(64), seq INT);
CREATE TABLE IF NOT EXISTS perm_userfunc (userid BIGINT, appid VARCHAR(64), entitynum VARCHAR(100), permitemid VARCHAR(64), PRIMARY KEY (userid, appid, entitynum, permitemid));
CREATE TABLE IF NOT EXISTS bos_log_operation (id BIGINT PRIMARY KEY, userid BIGINT, optime TIMESTAMP, clienttype VARCHAR(50), clientip VARCHAR(50), opkey VARCHAR(50), opname VARCHAR(200), opdesc VARCHAR(500), bizobjid VARCHAR(100), formid VARCHAR(100));
