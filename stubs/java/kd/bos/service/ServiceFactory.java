// Stand-in for the platform's service registry: finds implementations through java.util.ServiceLoader.
package kd.bos.service;

import java.util.Iterator;
import java.util.ServiceLoader;

import kd.bos.exception.KDException;

public class ServiceFactory {
    public static <T> T getService(Class<T> type) {
        Iterator<T> it = ServiceLoader.load(type).iterator();
        if (!it.hasNext()) {
            throw new KDException("no service registered for " + type.getName());
        }
        return it.next();
    }
}
