/*
 * Built-in handler for quick processing: messages link to the bill of the row (single) or to the
 * list of the data source (merge), and go out under the first public number configured.
 */
package kd.bos.service.earlywarn.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.entity.earlywarn.warn.EarlyWarnMessageInfo;
import kd.bos.entity.earlywarn.warn.YzjPublicNumberInfo;
import kd.bos.entity.earlywarn.warn.plugin.IEarlyWarnMessageHandler;

public class DefaultWarnMessageHandler implements IEarlyWarnMessageHandler {
    private final EarlyWarnContext context;

    public DefaultWarnMessageHandler(EarlyWarnContext context) {
        this.context = context;
    }

    @Override
    public EarlyWarnMessageInfo singleMessageBuilder(DynamicObject data, EarlyWarnContext context) {
        String query = "formId=" + this.context.getEarlyWarn().getDataSourceId() + "&pkId=" + data.getPkValue();
        return new EarlyWarnMessageInfo("/index.html?" + query, "/mobile.html?" + query);
    }

    @Override
    public EarlyWarnMessageInfo mergeMessageBuilder(EarlyWarnContext context) {
        String query = "formId=bos_list&billFormId=" + this.context.getEarlyWarn().getDataSourceId();
        return new EarlyWarnMessageInfo("/index.html?" + query, "/mobile.html?" + query);
    }

    @Override
    public YzjPublicNumberInfo getYZJMessagePublicNumber(List<YzjPublicNumberInfo> publicNumbers) {
        return publicNumbers == null || publicNumbers.isEmpty() ? null : publicNumbers.get(0);
    }
}
