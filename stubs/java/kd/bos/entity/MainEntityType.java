// Stand-in for the platform's main (top-level) entity type.
package kd.bos.entity;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class MainEntityType extends EntityType {
    public MainEntityType(String name) {
        super(name);
    }

    // The app of the entity, from bos_entityobject.
    public String getAppId() {
        return DB.query(DBRoute.meta, "select bizappid from bos_entityobject where number = ?", new Object[]{getName()},
                rs -> rs.next() ? rs.getString(1) : null);
    }
}
