package com.geoway.vtile.resources.datasource.hbase.connection;

/**
 * Stand-in for the engine library's HBase connection.
 */
public class HbaseConnection {
}
