/*
 * Converts EarlyWarnMetadata to JSON text and back through SerializationUtils. deserialize returns
 * null for null or empty text instead of parsing it, so callers must handle a null result.
 */
package kd.bos.metadata.earlywarn.warn;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;

/**
 * 预警对象元数据与树节点所携带文本之间的转换
 */
public class EarlyWarnTemplate {

    public String serialize(EarlyWarnMetadata meta) {
        return SerializationUtils.toJsonString(meta);
    }

    public EarlyWarnMetadata deserialize(String content) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        return SerializationUtils.fromJsonString(content, EarlyWarnMetadata.class);
    }
}
