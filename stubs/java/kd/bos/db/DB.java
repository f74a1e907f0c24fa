// Stand-in for the platform's database access: plain JDBC on H2 (system property kd.db.url).
package kd.bos.db;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Scanner;

import kd.bos.db.tx.TX;
import kd.bos.exception.KDException;

public class DB {
    // Held open for the life of the process so a file database is not reopened per statement.
    private static Connection keeper;

    public static synchronized Connection openConnection() {
        try {
            Connection con = DriverManager.getConnection(System.getProperty("kd.db.url", "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1"), "sa", "");
            if (keeper == null) {
                keeper = con;
                runScript(con, "/platform-schema.sql");
                runScript(con, "/schema.sql");
                return openConnection();
            }
            return con;
        } catch (SQLException e) {
            throw new KDException(e);
        }
    }

    private static void runScript(Connection con, String resource) throws SQLException {
        InputStream in = DB.class.getResourceAsStream(resource);
        if (in == null) {
            return;
        }
        String script = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        try (Statement st = con.createStatement()) {
            for (String sql : script.split(";\\s*(\r?\n|$)")) {
                if (!sql.replaceAll("(?m)^\\s*--.*$", "").trim().isEmpty()) {
                    st.execute(sql);
                }
            }
        }
    }

    public static boolean execute(DBRoute route, String sql, SqlParameter[] params) {
        Object[] values = new Object[params == null ? 0 : params.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = params[i].getValue();
        }
        return execute(route, sql, values);
    }

    /**
     * The route argument is ignored here and in query, so every statement runs on the one
     * connection source, unlike the platform, which runs the SQL on the database that the route
     * names.
     */
    public static boolean execute(DBRoute route, String sql, Object[] params) {
        run(sql, params, null);
        return true;
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return run(sql, params, handler);
    }

    private static <T> T run(String sql, Object[] params, ResultSetHandler<T> handler) {
        Connection con = TX.current();
        boolean own = con == null;
        try {
            if (own) {
                con = openConnection();
            }
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                for (int i = 0; params != null && i < params.length; i++) {
                    Object value = params[i];
                    ps.setObject(i + 1, value instanceof Date && !(value instanceof java.sql.Date) ? new Timestamp(((Date) value).getTime()) : value);
                }
                if (handler == null) {
                    ps.execute();
                    return null;
                }
                return handler.handle(ps.executeQuery());
            }
        } catch (KDException e) {
            throw e;
        } catch (Exception e) {
            throw new KDException(e);
        } finally {
            if (own && con != null) {
                try {
                    con.close();
                } catch (SQLException ignored) {
                    // closing a finished connection
                }
            }
        }
    }
}
