// Stand-in for the platform's query filter: becomes a parameterised WHERE clause.
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class QFilter {
    private final String field;
    private final String cp;
    private final Object value;

    public QFilter(String field, String cp, Object value) {
        this.field = field;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public String toSql(List<Object> params) {
        StringBuilder sql = new StringBuilder("(");
        if ("in".equals(cp) || "not in".equals(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
            if (values.isEmpty()) {
                sql.append("in".equals(cp) ? "1=0" : "1=1");
            } else {
                sql.append(field).append(' ').append(cp).append(" (");
                for (Object v : values) {
                    sql.append(sql.charAt(sql.length() - 1) == '?' ? ",?" : "?");
                    params.add(v);
                }
                sql.append(')');
            }
        } else if (value == null) {
            sql.append(field).append("=".equals(cp) ? " is null" : " is not null");
        } else {
            sql.append(field).append(' ').append(cp).append(" ?");
            params.add(value);
        }
        return sql.append(')').toString();
    }
}
