// Stand-in for the platform's user service: the enabled members of orgs (bos_org_user).
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class UserService implements IUserService {
    @Override
    public Map<String, List<Long>> getPersonByCondition(List<Map<String, Object>> conditions) {
        Map<String, List<Long>> persons = new HashMap<>();
        for (Map<String, Object> condition : conditions) {
            Object orgId = condition.get("orgId");
            persons.put(String.valueOf(orgId), DB.query(DBRoute.base, "select ou.userid from bos_org_user ou"
                    + " join bos_user u on u.id = ou.userid where u.enable and ou.orgid = ? order by ou.userid",
                    new Object[]{orgId}, rs -> {
                        List<Long> ids = new ArrayList<>();
                        while (rs.next()) {
                            ids.add(rs.getLong(1));
                        }
                        return ids;
                    }));
        }
        return persons;
    }
}
