// Stand-in for the platform's entity metadata: an entity is a table or view of that name.
package kd.bos.entity;

import java.sql.ResultSetMetaData;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String name) {
        return TYPES.computeIfAbsent(name.toLowerCase(), EntityMetadataCache::readType);
    }

    private static MainEntityType readType(String name) {
        // This stub infers the type from the table's columns and takes the first column, or one
        // named id, as the key; the platform reads the entity's designed metadata.
        return DB.query(DBRoute.basedata, "select * from " + name + " where 1=0", null, rs -> {
            ResultSetMetaData md = rs.getMetaData();
            boolean bill = false;
            for (int i = 1; i <= md.getColumnCount(); i++) {
                bill |= "billno".equalsIgnoreCase(md.getColumnLabel(i));
            }
            MainEntityType type = bill ? new BillEntityType(name) : new MainEntityType(name);
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String column = md.getColumnLabel(i).toLowerCase();
                DynamicProperty property = new DynamicProperty(column, column);
                type.registerProperty(property);
                if (i == 1 || "id".equals(column)) {
                    type.setPrimaryKey(property);
                }
            }
            return type;
        });
    }
}
