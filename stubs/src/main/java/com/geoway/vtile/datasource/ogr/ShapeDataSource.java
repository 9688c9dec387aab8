package com.geoway.vtile.datasource.ogr;

/**
 * Stand-in for the engine library's Shape file data source, opened by GDAL's ESRI Shapefile driver.
 */
public class ShapeDataSource extends OgrFileDataSource {
    public ShapeDataSource(String path) {
        super(path, "ESRI Shapefile");
    }
}
