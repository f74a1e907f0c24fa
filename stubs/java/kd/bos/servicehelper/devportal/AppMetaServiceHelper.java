// Stand-in for the platform's app metadata service: apps are rows of bos_devportal_bizapp.
package kd.bos.servicehelper.devportal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AppMetaServiceHelper {
    public static AppMetadata loadAppMetadataFromCacheById(String id, boolean runtime) {
        DynamicObject app = BusinessDataServiceHelper.loadSingleFromCache(id, "bos_devportal_bizapp");
        return app == null ? null : new AppMetadata(app.getString("number"));
    }
}
