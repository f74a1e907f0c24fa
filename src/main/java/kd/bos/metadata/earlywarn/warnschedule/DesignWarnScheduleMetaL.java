/*
 * Name of a warning schedule in one language (T_META_WARNSCHEDULE_L); id is the schedule's id.
 */
package kd.bos.metadata.earlywarn.warnschedule;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.AbstractDesignMeta;

@DataEntityTypeAttribute(tableName = "T_META_WARNSCHEDULE_L", dbRouteKey = "meta")
public class DesignWarnScheduleMetaL extends AbstractDesignMeta {
    /**
     * This is the row's own key. WarnScheduleWriter builds it as the schedule id plus "_" plus the
     * locale id, which gives one row per schedule and language.
     */
    private String pkId;
    private String localeId;
    private String name;

    @SimplePropertyAttribute(alias = "FPKID", isPrimaryKey = true)
    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    /**
     * Here FID is not the key: it holds the schedule id, shared by all language rows of that
     * schedule. The reader selects names by it, and the writer deletes by it.
     */
    @Override
    @SimplePropertyAttribute(alias = "FID")
    public String getId() {
        return super.getId();
    }

    @SimplePropertyAttribute(alias = "FLOCALEID")
    public String getLocaleId() {
        return localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    @SimplePropertyAttribute(alias = "FNAME")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
