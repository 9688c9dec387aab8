package com.geoway.vtile.resources.datasource.hbase.connection;

import java.io.File;

/**
 * Stand-in for the engine library's HBase connection: the folder of the namespace's tables.
 */
public class HbaseConnection {
    private final File namespaceDir;

    public HbaseConnection(File namespaceDir) {
        this.namespaceDir = namespaceDir;
    }

    public File getNamespaceDir() {
        return namespaceDir;
    }
}
