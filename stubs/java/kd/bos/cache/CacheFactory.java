// Stand-in for the platform's cache factory.
package kd.bos.cache;

public class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();
    private final DistributeSessionlessCache sessionlessCache = new DistributeSessionlessCache();
    private final TempFileCache tempFileCache = new TempFileCache();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public DistributeSessionlessCache getDistributeSessionlessCache(String region, DistributeCacheHAPolicy policy) {
        // Ignores region; the platform's cache keeps each region apart.
        return sessionlessCache;
    }

    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }
}
