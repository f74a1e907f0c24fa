// Stand-in for the platform's transactions: one thread-bound JDBC connection per open transaction.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;
import kd.bos.exception.KDException;

public class TX {
    private static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    public static TXHandle required(String name) {
        TXHandle outer = CURRENT.get();
        if (outer == null) {
            return requiresNew(name);
        }
        TXHandle joined = new TXHandle(null, outer);
        CURRENT.set(joined);
        return joined;
    }

    public static TXHandle requiresNew() {
        return requiresNew("");
    }

    public static TXHandle requiresNew(String name) {
        Connection con = DB.openConnection();
        try {
            con.setAutoCommit(false);
        } catch (SQLException e) {
            throw new KDException(e);
        }
        TXHandle handle = new TXHandle(con, CURRENT.get());
        CURRENT.set(handle);
        return handle;
    }

    public static Connection current() {
        TXHandle handle = CURRENT.get();
        while (handle != null && handle.connection == null) {
            handle = handle.outer;
        }
        return handle == null ? null : handle.connection;
    }

    static void end(TXHandle handle) {
        if (handle.outer == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(handle.outer);
        }
    }
}
