// Stand-in for the platform's cache availability policy.
package kd.bos.cache;

public class DistributeCacheHAPolicy {
    public DistributeCacheHAPolicy(boolean readable, boolean writable) {
    }
}
