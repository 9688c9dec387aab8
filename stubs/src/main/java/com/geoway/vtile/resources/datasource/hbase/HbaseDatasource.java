package com.geoway.vtile.resources.datasource.hbase;

import com.geoway.vtile.resources.datasource.hbase.connection.HbaseConnection;

import java.io.File;

/**
 * Stand-in for the engine library's HBase data source (an HBase cluster is not rebuilt): the
 * namespace of hbase://quorum/namespace is a folder under -DHbaseDatasource.dir (default
 * stubs/hbase), one JSON file a table; the quorum is never contacted.
 */
public class HbaseDatasource {
    private final String url;

    public HbaseDatasource(String url, Object options) {
        this.url = url;
    }

    public HbaseConnection connection() {
        String namespace = url.substring(url.lastIndexOf('/') + 1);
        return new HbaseConnection(new File(System.getProperty("HbaseDatasource.dir", "stubs/hbase"), namespace));
    }
}
