// Stand-in for the platform's business data loader: rows of the table or view named by the entity.
package kd.bos.servicehelper;

import java.sql.Clob;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return loadSingle(pk, entityName, null);
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String fields) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        DynamicObject[] rows = load(entityName, fields, new QFilter[]{new QFilter(type.getPrimaryKey().getName(), "=", pk)});
        return rows.length == 0 ? null : rows[0];
    }

    public static DynamicObject loadSingle(String entityName, String fields, QFilter[] filters) {
        DynamicObject[] rows = load(entityName, fields, filters);
        return rows.length == 0 ? null : rows[0];
    }

    /**
     * No cache is kept here, so each call queries the database again, unlike the platform, which
     * serves these loads from its cache.
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return loadSingle(pk, entityName, null);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String fields) {
        return loadSingle(pk, entityName, fields);
    }

    /**
     * This also goes straight to the database each time, without any caching.
     */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : load(entityName, fields, filters)) {
            rows.put(row.getPkValue(), row);
        }
        return rows;
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return load(type.getName(), null, new QFilter[]{new QFilter(type.getPrimaryKey().getName(), "in", pks)});
    }

    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters) {
        return load(entityName, fields, filters, null);
    }

    // Whole rows are loaded; the field list only narrows what callers read.
    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters, String orderBy) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("select * from ").append(entityName);
        for (int i = 0; filters != null && i < filters.length; i++) {
            sql.append(i == 0 ? " where " : " and ").append(filters[i].toSql(params));
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            sql.append(" order by ").append(orderBy);
        }
        return DB.query(DBRoute.basedata, sql.toString(), params.toArray(), rs -> {
            List<DynamicObject> rows = new ArrayList<>();
            while (rs.next()) {
                DynamicObject row = new DynamicObject(type);
                for (IDataEntityProperty property : type.getProperties()) {
                    Object value = rs.getObject(property.getAlias());
                    row.set(property.getName(), value instanceof Clob ? rs.getString(property.getAlias()) : value);
                }
                rows.add(row);
            }
            return rows.toArray(new DynamicObject[0]);
        });
    }
}
