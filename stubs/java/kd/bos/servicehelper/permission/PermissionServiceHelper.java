// Stand-in for the platform's function permission check: rows of perm_userfunc.
package kd.bos.servicehelper.permission;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class PermissionServiceHelper {
    public static boolean checkFunctionPermission(long userId, String appId, String entityNum, String permItemId) {
        return DB.query(DBRoute.base, "select count(*) from perm_userfunc where userid = ? and appid = ? and entitynum = ?"
                + " and permitemid = ?", new Object[]{userId, appId, entityNum, permItemId}, rs -> rs.next() && rs.getInt(1) > 0);
    }
}
