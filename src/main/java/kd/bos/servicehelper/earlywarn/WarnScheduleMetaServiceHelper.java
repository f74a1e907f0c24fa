/*
 * Static facade over WarnScheduleReader and WarnScheduleWriter for warning schedule metadata:
 * save, lookup by id or number, delete, enable or disable, and job sync. Enable and disable load
 * the design-time metadata, flip one flag and save the whole object back, so they depend on the
 * load succeeding. Delete reports its outcome in a map with success and message keys built by
 * buildResult.
 */
package kd.bos.servicehelper.earlywarn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.designer.earlywarn.kit.JobKit;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleReader;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleWriter;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class WarnScheduleMetaServiceHelper {
    private static final String BOS_EARLYWARN = "bos-earlywarn";

    /**
     * Returns the writer's result map unchanged.
     */
    public static Map<String, Object> save(WarnScheduleMetadata metadata) {
        return WarnScheduleWriter.save(metadata);
    }

    public static boolean exists(String number) {
        return WarnScheduleReader.exists(number);
    }

    public static boolean idExists(String id) {
        return WarnScheduleReader.idExists(id);
    }

    /**
     * runtime selects runtime metadata instead of design-time metadata.
     */
    public static WarnScheduleMetadata loadMetaById(String id, boolean runtime) {
        return WarnScheduleReader.loadMeta(id, runtime);
    }

    public static String getIdByNumber(String number) {
        return WarnScheduleReader.getIdByNumber(number);
    }

    public static WarnScheduleMetadata loadMetaByNumber(String number, boolean runtime) {
        return WarnScheduleReader.loadMetaByNumber(number, runtime);
    }

    /**
     * Null or empty ids never reach the writer and return failure; the message shows "null" for a
     * null list and the JSON form for an empty one, such as []. Otherwise the writer's boolean
     * picks a localized success or failure message.
     */
    public static Map<String, Object> delete(List<String> ids) {
        if (null != ids && !ids.isEmpty()) {
            boolean success = WarnScheduleWriter.delete(ids.toArray(new String[ids.size()]));
            String message = success ? ResManager.loadKDString("删除成功", "WarnScheduleMetaServiceHelper_1", BOS_EARLYWARN) : ResManager.loadKDString("删除失败", "WarnScheduleMetaServiceHelper_2", BOS_EARLYWARN);
            return buildResult(success, message);
        } else {
            String idsString = ids == null ? "null" : SerializationUtils.toJsonString(ids);
            return buildResult(false, String.format(ResManager.loadKDString("删除失败,ids为空：%s", "WarnScheduleMetaServiceHelper_3", BOS_EARLYWARN), idsString));
        }
    }

    public static Map<String, Object> enable(String id) {
        // Loads design-time metadata; the returned map comes straight from the writer.
        WarnScheduleMetadata meta = WarnScheduleReader.loadMeta(id, false);
        meta.getWarnSchedule().setEnable(true);
        return WarnScheduleWriter.save(meta);
    }

    public static Map<String, Object> disable(String id) {
        WarnScheduleMetadata meta = WarnScheduleReader.loadMeta(id, false);
        meta.getWarnSchedule().setEnable(false);
        return WarnScheduleWriter.save(meta);
    }

    public static void sync(String id) {
        // Loads design-time metadata and passes it to JobKit.sync.
        WarnScheduleMetadata meta = WarnScheduleReader.loadMeta(id, false);
        JobKit.sync(meta);
    }

    public static DynamicObjectCollection getJobInfosBy(List<String> ids) {
        return WarnScheduleReader.getJobInfoByIds(ids);
    }

    /**
     * Keys are always "success" and "message".
     */
    private static Map<String, Object> buildResult(boolean success, String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", success);
        result.put("message", message);
        return result;
    }
}
