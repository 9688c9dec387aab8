package com.geoway.vtile.datasource.ogr.shell.read;

import org.gdal.ogr.DataSource;

/**
 * Stand-in for the engine library's OGR read shell: the opened GDAL data source.
 */
public interface IOgrReadShell {
    DataSource getDataSource();
}
