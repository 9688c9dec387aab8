package com.geoway.vtile.diagnose;

/**
 * Stand-in for the engine library's logging switches. Logging goes to the console through
 * slf4j-simple; showSql makes the stand-in log each SQL it runs; diagnose turns on GlobalMetrics.
 */
public class Log4jUtil {
    private static volatile boolean showSql;
    private static volatile boolean diagnose;

    public static void init2() {
        System.setProperty("org.slf4j.simpleLogger.showDateTime", "true");
    }

    public static void setShowSql(boolean show) {
        showSql = show;
    }

    public static boolean isShowSql() {
        return showSql;
    }

    public static void enableDiagnose(boolean enable) {
        diagnose = enable;
    }

    public static boolean isDiagnose() {
        return diagnose;
    }
}
