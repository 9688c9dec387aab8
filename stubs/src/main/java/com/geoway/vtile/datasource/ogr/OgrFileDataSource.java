package com.geoway.vtile.datasource.ogr;

import com.geoway.vtile.datasource.ogr.connection.IOgrConnection;
import com.geoway.vtile.resources.datatable.ITable;

/**
 * Part of the engine stand-in: a file data source opened through the GDAL stand-in.
 */
public abstract class OgrFileDataSource {
    protected final String path;

    protected OgrFileDataSource(String path) {
        this.path = path;
    }

    public IOgrConnection connection() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + ".connection");
    }

    public String[] tables() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + ".tables");
    }

    public ITable getTable(String name) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + ".getTable");
    }
}
