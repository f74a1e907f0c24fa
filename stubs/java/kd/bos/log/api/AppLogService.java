// Stand-in for the platform's operation log service: entries go to table bos_log_operation.
package kd.bos.log.api;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.id.ID;

public class AppLogService {
    public static void addLog(OpLogAppInfo info) {
        DB.execute(DBRoute.log, "insert into bos_log_operation (id, userid, optime, clienttype, clientip, opkey, opname,"
                + " opdesc, bizobjid, formid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{ID.genLongId(), info.userID,
                info.opTime, info.clientType, info.clientIP, info.opKey, info.opName, info.opDesc, info.bizObjID, info.formID});
    }
}
