package com.geoway.vtile.resources.datasource.db;

/**
 * Stand-in for the engine library's JDBC pool settings; DEFAULT sizes every pool made after it is
 * set.
 */
public class DBPoolParameter {
    public static final DBPoolParameter DEFAULT = new DBPoolParameter();

    private int minIdle = 1;
    private int initialSize = 1;
    private int maxActive = 20;

    public int getMinIdle() { return minIdle; }

    public void setMinIdle(int minIdle) { this.minIdle = minIdle; }

    public int getInitialSize() { return initialSize; }

    public void setInitialSize(int initialSize) { this.initialSize = initialSize; }

    public int getMaxActive() { return maxActive; }

    public void setMaxActive(int maxActive) { this.maxActive = maxActive; }
}
