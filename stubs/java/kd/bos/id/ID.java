// Stand-in for the platform's id generator: unique longs from the clock and a counter.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class ID {
    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() << 20);

    public static long genLongId() {
        return LAST.incrementAndGet();
    }
}
