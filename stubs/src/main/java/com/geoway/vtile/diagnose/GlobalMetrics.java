package com.geoway.vtile.diagnose;

import com.alibaba.fastjson.JSON;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the engine library's metrics: counters kept while diagnose is on, and JVM heap and
 * thread figures read at the call.
 */
public class GlobalMetrics {
    public static final AtomicLong TILES_BUILT = new AtomicLong();
    public static final AtomicLong QUERIES = new AtomicLong();

    public static void tileBuilt() {
        if (Log4jUtil.isDiagnose()) TILES_BUILT.incrementAndGet();
    }

    public static void queryRun() {
        if (Log4jUtil.isDiagnose()) QUERIES.incrementAndGet();
    }

    public static String getCurrentJson() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tilesBuilt", TILES_BUILT.get());
        m.put("queries", QUERIES.get());
        Runtime rt = Runtime.getRuntime();
        m.put("heapUsed", rt.totalMemory() - rt.freeMemory());
        m.put("heapCommitted", rt.totalMemory());
        m.put("heapMax", rt.maxMemory());
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        m.put("threadCount", threads.getThreadCount());
        m.put("peakThreadCount", threads.getPeakThreadCount());
        m.put("time", System.currentTimeMillis());
        return JSON.toJSONString(m, true);
    }
}
