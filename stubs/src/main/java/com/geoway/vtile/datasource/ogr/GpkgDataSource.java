package com.geoway.vtile.datasource.ogr;

/**
 * Stand-in for the engine library's Gpkg file data source (opened through GDAL).
 */
public class GpkgDataSource extends OgrFileDataSource {
    public GpkgDataSource(String path) {
        super(path);
    }
}
