package com.geoway.vtile.resources;

import com.geoway.vtile.diagnose.GlobalMetrics;
import com.geoway.vtile.diagnose.Log4jUtil;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Part of the engine stand-in: logs each SQL it runs when showSql is on, and counts it.
 */
public class SqlLog {
    private static final Logger LOG = LoggerFactory.getLogger("SQL");

    public static void log(String sql, Object... params) {
        GlobalMetrics.queryRun();
        if (Log4jUtil.isShowSql()) {
            LOG.info("{} {}", sql, params.length == 0 ? "" : Arrays.toString(params));
        }
    }
}
