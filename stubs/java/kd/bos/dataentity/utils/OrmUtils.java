// Stand-in for the platform's ORM: reads a bean class's table and getter annotations.
package kd.bos.dataentity.utils;

import java.lang.reflect.Method;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.exception.KDException;

public class OrmUtils {
    public static IDataEntityType getDataEntityType(Class<?> beanClass) {
        DataEntityTypeAttribute table = beanClass.getAnnotation(DataEntityTypeAttribute.class);
        DynamicObjectType type = new DynamicObjectType(beanClass.getName());
        type.setAlias(table.tableName());
        for (Method getter : beanClass.getMethods()) {
            SimplePropertyAttribute column = getter.getAnnotation(SimplePropertyAttribute.class);
            if (column == null) {
                continue;
            }
            String name = getter.getName().replaceFirst("^(get|is)", "");
            BeanProperty property = new BeanProperty(Character.toLowerCase(name.charAt(0)) + name.substring(1), column.alias(), getter);
            type.registerProperty(property);
            if (column.isPrimaryKey()) {
                type.setPrimaryKey(property);
            }
        }
        return type;
    }

    public static class BeanProperty extends DynamicProperty {
        private final Method getter;

        BeanProperty(String name, String alias, Method getter) {
            super(name, alias);
            this.getter = getter;
        }

        public Object getValue(Object bean) {
            try {
                return getter.invoke(bean);
            } catch (ReflectiveOperationException e) {
                throw new KDException(e);
            }
        }
    }
}
