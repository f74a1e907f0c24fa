// Stand-in for the platform's user group helper: members and roles of user groups.
package kd.bos.permission.cache.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

public class UserGroupHelper {
    public static Set<Long> getUserListBySet(Set<Long> groupIds) {
        List<Object> params = new ArrayList<>();
        String sql = "select distinct gu.userid from bos_usergroup_user gu join bos_user u on u.id = gu.userid"
                + " where u.enable and " + new QFilter("gu.groupid", "in", groupIds).toSql(params);
        return queryIds(sql, params);
    }

    public static Map<Long, Set<String>> getUsrGrpRoleIdSetMap(Set<Long> groupIds) {
        List<Object> params = new ArrayList<>();
        String sql = "select groupid, roleid from bos_usergroup_role where " + new QFilter("groupid", "in", groupIds).toSql(params);
        return DB.query(DBRoute.base, sql, params.toArray(), rs -> {
            Map<Long, Set<String>> roles = new HashMap<>();
            while (rs.next()) {
                roles.computeIfAbsent(rs.getLong(1), k -> new HashSet<>()).add(rs.getString(2));
            }
            return roles;
        });
    }

    static Set<Long> queryIds(String sql, List<Object> params) {
        return DB.query(DBRoute.base, sql, params.toArray(), rs -> {
            Set<Long> ids = new LinkedHashSet<>();
            while (rs.next()) {
                ids.add(rs.getLong(1));
            }
            return ids;
        });
    }
}
