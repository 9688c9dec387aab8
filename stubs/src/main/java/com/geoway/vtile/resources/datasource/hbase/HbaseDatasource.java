package com.geoway.vtile.resources.datasource.hbase;

import com.geoway.vtile.resources.datasource.hbase.connection.HbaseConnection;

/**
 * Stand-in for the engine library's HBase data source.
 */
public class HbaseDatasource {
    private final String url;

    public HbaseDatasource(String url, Object options) {
        this.url = url;
    }

    public HbaseConnection connection() {
        throw new UnsupportedOperationException("HbaseDatasource.connection");
    }
}
