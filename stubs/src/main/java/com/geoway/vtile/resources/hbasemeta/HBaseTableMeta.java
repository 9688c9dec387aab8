package com.geoway.vtile.resources.hbasemeta;

import com.geoway.vtile.resources.datasource.hbase.connection.HbaseConnection;

import java.util.List;

/**
 * Stand-in for the engine library's HBase table metadata.
 */
public class HBaseTableMeta {
    public static List<String> getTableList(HbaseConnection conn) {
        throw new UnsupportedOperationException("HBaseTableMeta.getTableList");
    }

    public static Boolean exists(HbaseConnection conn, String table) {
        throw new UnsupportedOperationException("HBaseTableMeta.exists");
    }

    public static int getGeometryType(HbaseConnection conn, String table) {
        throw new UnsupportedOperationException("HBaseTableMeta.getGeometryType");
    }

    public static String getExtentWKT(HbaseConnection conn, String table) {
        throw new UnsupportedOperationException("HBaseTableMeta.getExtentWKT");
    }

    public static int getSRID(HbaseConnection conn, String table) {
        throw new UnsupportedOperationException("HBaseTableMeta.getSRID");
    }

    public static List<ColumnMeta> getFields(HbaseConnection conn, String table) {
        throw new UnsupportedOperationException("HBaseTableMeta.getFields");
    }

    public static long count(HbaseConnection conn, String table) {
        throw new UnsupportedOperationException("HBaseTableMeta.count");
    }

    public static List<Object[]> getData(HbaseConnection conn, String table, int offset, int limit) {
        throw new UnsupportedOperationException("HBaseTableMeta.getData");
    }
}
