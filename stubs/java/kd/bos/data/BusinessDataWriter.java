// Stand-in for the platform's ORM writer: beans become rows of the type's table (save is an upsert).
package kd.bos.data;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils.BeanProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class BusinessDataWriter {
    public static void save(IDataEntityType type, Object[] beans) {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (IDataEntityProperty property : type.getProperties()) {
            columns.append(columns.length() == 0 ? "" : ",").append(property.getAlias());
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        String insert = "insert into " + type.getAlias() + " (" + columns + ") values (" + marks + ")";
        BeanProperty pk = (BeanProperty) type.getPrimaryKey();
        for (Object bean : beans) {
            delete(type, new Object[]{pk.getValue(bean)});
            List<Object> values = new ArrayList<>();
            for (IDataEntityProperty property : type.getProperties()) {
                values.add(((BeanProperty) property).getValue(bean));
            }
            // Every row goes to the basedata route, ignoring the type's own route, where the
            // platform's writer uses the entity's database route.
            DB.execute(DBRoute.basedata, insert, values.toArray());
        }
    }

    public static void delete(IDataEntityType type, Object[] pks) {
        String sql = "delete from " + type.getAlias() + " where " + type.getPrimaryKey().getAlias() + " = ?";
        for (Object pk : pks) {
            DB.execute(DBRoute.basedata, sql, new Object[]{pk});
        }
    }
}
