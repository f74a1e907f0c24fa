/*
 * Stored row of an early-warn object (T_META_EARLYWARN); data is the EarlyWarnElement as JSON.
 */
package kd.bos.metadata.earlywarn.warn;

import java.sql.Types;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.AbstractDesignMeta;

@DataEntityTypeAttribute(tableName = "T_META_EARLYWARN", dbRouteKey = "meta")
public class DesignEarlyWarnMeta extends AbstractDesignMeta {
    /**
     * The tree fields below are plain strings with no checks. EarlyWarnMetadata carries the same
     * ones at run time, but there the name is a LocaleString, while here FNAME holds a single
     * string.
     */
    private String name;
    private String masterId;
    private String parentId;
    private String bizappId;
    private String inheritPath;
    private String devType;
    private String isv;
    private String data;

    /**
     * Overridden only to attach the FID primary-key mapping; the value itself still comes from
     * AbstractDesignMeta.
     */
    @Override
    @SimplePropertyAttribute(alias = "FID", isPrimaryKey = true)
    public String getId() {
        return super.getId();
    }

    /**
     * Overridden only to map the inherited number to FNUMBER; this class keeps no number of its
     * own.
     */
    @Override
    @SimplePropertyAttribute(alias = "FNUMBER")
    public String getNumber() {
        return super.getNumber();
    }

    @SimplePropertyAttribute(alias = "FNAME")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SimplePropertyAttribute(alias = "FMASTERID")
    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    @SimplePropertyAttribute(alias = "FPARENTID")
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @SimplePropertyAttribute(alias = "FBIZAPPID")
    public String getBizappId() {
        return bizappId;
    }

    public void setBizappId(String bizappId) {
        this.bizappId = bizappId;
    }

    @SimplePropertyAttribute(alias = "FINHERITPATH")
    public String getInheritPath() {
        return inheritPath;
    }

    public void setInheritPath(String inheritPath) {
        this.inheritPath = inheritPath;
    }

    @SimplePropertyAttribute(alias = "FDEVTYPE")
    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    @SimplePropertyAttribute(alias = "FISV")
    public String getIsv() {
        return isv;
    }

    public void setIsv(String isv) {
        this.isv = isv;
    }

    /**
     * Declared as a CLOB so the serialized element text is not held to the length of an ordinary
     * string column.
     */
    @SimplePropertyAttribute(alias = "FDATA", dbType = Types.CLOB)
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
