/*
 * Reads early-warn objects from the warn_earlywarn entity into EarlyWarnMetadata, the element
 * parsed from the stored JSON.
 */
package kd.bos.servicehelper.earlywarn;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.earlywarn.warn.EarlyWarnElement;
import kd.bos.metadata.earlywarn.warn.EarlyWarnMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class EarlyWarnMetaServicHelper {
    /**
     * Every query in this helper reads this one entity.
     */
    private static final String ENTITY = "warn_earlywarn";

    /**
     * Null when no object has the id.
     */
    public static EarlyWarnMetadata loadMetaById(String id, boolean fromCache) {
        // Builds an equality filter on id and resolves it through loadMeta, which uses loadSingle,
        // so at most one object comes back.
        return loadMeta(new QFilter("id", "=", id));
    }

    /**
     * Takes the same path as loadMetaById but matches on number, and gives null when nothing
     * matches.
     */
    public static EarlyWarnMetadata loadMetaByNumber(String number, boolean fromCache) {
        return loadMeta(new QFilter("number", "=", number));
    }

    /**
     * The object of the master id and all its extensions, ordered by inherit path.
     */
    public static List<EarlyWarnMetadata> loadMetasByMasterId(String masterId) {
        List<EarlyWarnMetadata> metas = new ArrayList<>();
        // Rows come back sorted by the inheritpath column. Under usual string ordering a path such
        // as A,B sorts after its prefix A, so the master comes before its extensions.
        for (DynamicObject row : BusinessDataServiceHelper.load(ENTITY, null,
                new QFilter[]{new QFilter("masterid", "=", masterId)}, "inheritpath")) {
            metas.add(toMeta(row));
        }
        return metas;
    }

    private static EarlyWarnMetadata loadMeta(QFilter filter) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, null, new QFilter[]{filter});
        // A missing row yields null rather than an exception.
        return row == null ? null : toMeta(row);
    }

    private static EarlyWarnMetadata toMeta(DynamicObject row) {
        EarlyWarnMetadata meta = new EarlyWarnMetadata();
        meta.setId(row.getString("id"));
        String data = row.getString("data");
        // A null or empty data column leaves the warn element unset instead of handing an empty
        // string to the JSON parser.
        if (data != null && !data.isEmpty()) {
            meta.setWarnElement(SerializationUtils.fromJsonString(data, EarlyWarnElement.class));
        }
        meta.setNumber(row.getString("number"));
        // The name is read as a locale string; every other column here is read as a plain string.
        meta.setName(row.getLocaleString("name"));
        meta.setMasterId(row.getString("masterid"));
        meta.setParentId(row.getString("parentid"));
        meta.setBizappId(row.getString("biz_app_id"));
        meta.setInheritPath(row.getString("inheritpath"));
        meta.setDevType(row.getString("devtype"));
        meta.setIsv(row.getString("isv"));
        return meta;
    }
}
