// Stand-in for the platform's database route; every route leads to the one H2 database.
package kd.bos.db;

public class DBRoute {
    public static final DBRoute basedata = new DBRoute();
    public static final DBRoute meta = new DBRoute();
    public static final DBRoute base = new DBRoute();
    public static final DBRoute log = new DBRoute();

    public static DBRoute of(String routeKey) {
        return new DBRoute();
    }
}
