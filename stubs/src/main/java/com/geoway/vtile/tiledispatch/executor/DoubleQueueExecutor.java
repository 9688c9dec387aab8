package com.geoway.vtile.tiledispatch.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the engine library's executor: n daemon threads over one queue.
 */
public class DoubleQueueExecutor extends ThreadPoolExecutor {
    private static final AtomicInteger SEQ = new AtomicInteger();

    public DoubleQueueExecutor(int n) {
        super(n, n, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "dq-executor-" + SEQ.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }
}
