/*
 * Null-tolerant emptiness checks, in which a null collection counts as empty and so never counts
 * as not empty.
 */
package kd.bos.designer.earlywarn.kit;

import java.util.Collection;

/**
 * 集合工具
 */
public class CollectionKit {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
