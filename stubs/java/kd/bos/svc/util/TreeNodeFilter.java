// Stand-in for the platform's app filter of the new app info mode: the ids of the apps in bos_devportal_bizapp.
package kd.bos.svc.util;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TreeNodeFilter {
    public QFilter getAppFilter(String field) {
        Map<Object, ?> apps = BusinessDataServiceHelper.loadFromCache("bos_devportal_bizapp", "id", null);
        return apps.isEmpty() ? null : new QFilter(field, "in", apps.keySet());
    }
}
