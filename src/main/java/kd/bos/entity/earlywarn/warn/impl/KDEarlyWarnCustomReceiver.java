/*
 * Default custom-receiver plug-in that adds no receivers. Both methods return immutable empty
 * collections, so callers can iterate them without a null check but cannot add to them.
 */
package kd.bos.entity.earlywarn.warn.impl;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.entity.earlywarn.warn.events.CustomReceiversArgs;
import kd.bos.entity.earlywarn.warn.plugin.IEarlyWarnCustomReceiver;

/**
 * Used when no custom-receiver plug-in is selected: adds no receivers.
 */
public class KDEarlyWarnCustomReceiver implements IEarlyWarnCustomReceiver {
    @Override
    public List<Long> getReceiverIds(EarlyWarnContext context, DynamicObject[] dataEntities) {
        return Collections.emptyList();
    }

    @Override
    public Set<Long> getGroupMessageReceivers(CustomReceiversArgs args) {
        return Collections.emptySet();
    }
}
