// Stand-in for the platform's distributed cache: counters in memory.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeSessionlessCache {
    private final Map<String, Long> counters = new ConcurrentHashMap<>();

    public Long inc(String key, int timeoutSeconds) {
        return counters.merge(key, 1L, Long::sum);
    }
}
