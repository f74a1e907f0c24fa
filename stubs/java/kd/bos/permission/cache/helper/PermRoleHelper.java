// Stand-in for the platform's role helper: enabled users of enabled roles (perm_userrole).
package kd.bos.permission.cache.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.orm.query.QFilter;

public class PermRoleHelper {
    public static Set<Long> getEnableUserIds(Set<String> roleIds) {
        List<Object> params = new ArrayList<>();
        String sql = "select distinct ur.userid from perm_userrole ur join perm_role r on r.id = ur.roleid"
                + " join bos_user u on u.id = ur.userid where r.enable and u.enable and "
                + new QFilter("ur.roleid", "in", roleIds).toSql(params);
        return UserGroupHelper.queryIds(sql, params);
    }
}
