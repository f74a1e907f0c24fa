package kd.bos.entity.earlywarn.warn.plugin;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.entity.earlywarn.warn.events.CustomReceiversArgs;

/**
 * Plug-in giving extra receivers (user ids) for the rows of a warning run.
 */
public interface IEarlyWarnCustomReceiver {
    /**
     * Receivers of the message for the given rows (one row per message on the single path).
     */
    List<Long> getReceiverIds(EarlyWarnContext context, DynamicObject[] dataEntities);

    /**
     * Receivers of the merged message of one group.
     */
    Set<Long> getGroupMessageReceivers(CustomReceiversArgs args);
}
