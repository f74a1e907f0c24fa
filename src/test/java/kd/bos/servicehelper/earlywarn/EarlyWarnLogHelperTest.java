/*
 * Checks EarlyWarnLogHelper against the monitor tables: the run log row, read through the
 * warn_earlywarn_log entity, its numbered detail entries and its message links. newLog() first
 * saves schedule 301 through WarnScheduleMetaTest.saveSchedule, so the log has a schedule to name,
 * then opens a Task log. column() reads one column of a table's rows for a log id in a chosen
 * order, so the results can be compared as arrays.
 */
package kd.bos.servicehelper.earlywarn;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.earlywarn.log.EarlyWarnDetailLog;
import kd.bos.entity.earlywarn.log.WarnScheduleOperationType;
import kd.bos.entity.earlywarn.log.WarnScheduleStatus;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class EarlyWarnLogHelperTest {
    /**
     * Used both to backdate rows and as the base of the cleanup cutoff, which is this instant plus
     * one second.
     */
    private static final Date OLD = new Date(1577836800000L); // 2020-01-01

    private static long newLog() {
        // Re-saving schedule 301 on each call reuses the same id, while each createLog call
        // returns a new log id.
        WarnScheduleMetaTest.saveSchedule("301", "ws_log", true);
        return EarlyWarnLogHelper.createLog("301", WarnScheduleOperationType.Task);
    }

    private static Object[] column(String table, String column, long logId, String order) {
        return Arrays.stream(BusinessDataServiceHelper.load(table, column, new QFilter[]{new QFilter("fid", "=", logId)}, order))
                .map(row -> row.get(column)).toArray();
    }

    @Test
    void createAndEndLog() throws Exception {
        long id = newLog();
        DynamicObject row = BusinessDataServiceHelper.loadSingle(id, "warn_earlywarn_log");
        assertEquals("Running", row.getString("status"));
        assertEquals("Task", row.getString("operationtype"));
        // The log copies the early warn id that saveSchedule derived from the schedule id.
        assertEquals("ew_301", row.getString("earlywarnid"));
        assertEquals(1L, row.getLong("operatorid"));
        assertTrue(EarlyWarnLogHelper.existLog(id));
        assertFalse(EarlyWarnLogHelper.existLog(-1L));

        // Ensures the end time exceeds the start by at least 20 ms; endLog also stores that
        // difference as executionmillis.
        Thread.sleep(20);
        EarlyWarnLogHelper.endLog(id, WarnScheduleStatus.Failure);
        row = BusinessDataServiceHelper.loadSingle(id, "warn_earlywarn_log");
        assertEquals("Failure", row.getString("status"));
        long millis = row.getDate("endtime").getTime() - row.getDate("starttime").getTime();
        assertTrue(millis >= 20);
        assertEquals(millis, row.getLong("executionmillis"));
        // Ending a missing log does nothing and does not create the row.
        EarlyWarnLogHelper.endLog(-1L, WarnScheduleStatus.Success);
        assertFalse(EarlyWarnLogHelper.existLog(-1L));
    }

    @Test
    void detailEntriesAreNumberedPerLog() {
        long id = newLog();
        long other = newLog();
        EarlyWarnLogHelper.saveDetailLog(id, "a1", "r1");
        EarlyWarnLogHelper.saveDetailLog(id, "a2", "r2");
        // Unlike saveDetailLog, which writes at once, createBlankDetailLog only builds an entry.
        // Its sequence continues per log: a3 would be 3, and the other log's first entry is 1.
        EarlyWarnDetailLog third = EarlyWarnLogHelper.createBlankDetailLog(id, "a3", "r3");
        EarlyWarnDetailLog first = EarlyWarnLogHelper.createBlankDetailLog(other, "b1", "s1");
        assertEquals(1, first.getSeq());
        assertArrayEquals(new Object[]{1, 2}, column("T_WARN_MONITOR_DETAILLOG", "fseq", id, "fseq"));

        // An empty batch is a no-op; a mixed batch writes each entry to its own log.
        EarlyWarnLogHelper.batchSaveDetailLogs(Collections.emptyList());
        EarlyWarnLogHelper.batchSaveDetailLogs(Arrays.asList(third, first));
        assertArrayEquals(new Object[]{"a1", "a2", "a3"}, column("T_WARN_MONITOR_DETAILLOG", "faction", id, "fseq"));
        assertArrayEquals(new Object[]{"s1"}, column("T_WARN_MONITOR_DETAILLOG", "fresult", other, "fseq"));
    }

    @Test
    void messageLinksAreNumberedFromZero() {
        long id = newLog();
        // An empty id list writes nothing; otherwise ids are linked in list order with sequence
        // numbers starting at 0.
        EarlyWarnLogHelper.batchCreateMsgLog(id, Collections.emptyList());
        assertEquals(0, column("T_WARN_MONITOR_MSGLOG", "fseq", id, null).length);
        EarlyWarnLogHelper.batchCreateMsgLog(id, Arrays.asList(7L, 9L));
        assertArrayEquals(new Object[]{0, 1}, column("T_WARN_MONITOR_MSGLOG", "fseq", id, "fseq"));
        assertArrayEquals(new Object[]{7L, 9L}, column("T_WARN_MONITOR_MSGLOG", "fmessageid", id, "fseq"));
    }

    @Test
    void cleanLogByDateRemovesOldEntriesAndLogs() {
        long old = newLog();
        long recent = newLog();
        DB.execute(DBRoute.basedata, "update T_WARN_MONITORLOG set FSTARTTIME = ? where FID = ?", new Object[]{OLD, old});
        EarlyWarnLogHelper.batchSaveDetailLogs(Arrays.asList(
                EarlyWarnLogHelper.createBlankDetailLog(old, "old", "").setCreateTime(OLD),
                EarlyWarnLogHelper.createBlankDetailLog(old, "new", "")));
        // A null cutoff removes nothing.
        EarlyWarnLogHelper.cleanLogByDate(null);
        assertEquals(2, column("T_WARN_MONITOR_DETAILLOG", "faction", old, null).length);

        // Removes the log whose start time is before the cutoff, together with detail entries
        // created before it. The newer entry of the removed log stays, so detail entries are
        // cleaned by their own create time rather than their log's.
        EarlyWarnLogHelper.cleanLogByDate(new Date(OLD.getTime() + 1000));
        assertNull(BusinessDataServiceHelper.loadSingle(old, "warn_earlywarn_log"));
        assertNotNull(BusinessDataServiceHelper.loadSingle(recent, "warn_earlywarn_log"));
        assertArrayEquals(new Object[]{"new"}, column("T_WARN_MONITOR_DETAILLOG", "faction", old, null));
    }
}
