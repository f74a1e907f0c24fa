// Stand-in for the platform's SQL parameter; values are bound by position.
package kd.bos.db;

public class SqlParameter {
    private final Object value;

    public SqlParameter(String name, int sqlType, Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
