package com.geoway.vtile.datasource.ogr;

/**
 * Stand-in for the engine library's Gpkg file data source, opened by GDAL's GPKG driver.
 */
public class GpkgDataSource extends OgrFileDataSource {
    public GpkgDataSource(String path) {
        super(path, "GPKG");
    }
}
