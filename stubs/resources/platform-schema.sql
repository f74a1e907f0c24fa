-- Platform tables of the stand-in platform (H2). Example rows live in example/seed.sql.

-- Entity objects (data sources of early-warn objects)
CREATE TABLE IF NOT EXISTS bos_entityobject (id VARCHAR(64) PRIMARY KEY, number VARCHAR(100), name VARCHAR(200), modeltype VARCHAR(50), bizappid VARCHAR(64));

-- Deployed metadata text, by design-meta id and class
CREATE TABLE IF NOT EXISTS T_META_DEPLOYCONTENT (FID VARCHAR(64), FCLASS VARCHAR(200), FNUMBER VARCHAR(100), FCONTENT CLOB, PRIMARY KEY (FID, FCLASS));

-- Scheduler jobs
CREATE TABLE IF NOT EXISTS T_SCH_JOB (FID VARCHAR(64) PRIMARY KEY, FNUMBER VARCHAR(100), FNAME VARCHAR(200), FTASKCLASSNAME VARCHAR(200), FPARAMS CLOB, FENABLE BOOLEAN, FAPPID VARCHAR(64));
CREATE OR REPLACE VIEW sch_job AS SELECT FID id, FNUMBER number, FNAME name, FTASKCLASSNAME taskclassname, FPARAMS params, FENABLE enable, FAPPID appid FROM T_SCH_JOB;
