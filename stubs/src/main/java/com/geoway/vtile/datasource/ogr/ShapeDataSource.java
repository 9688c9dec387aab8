package com.geoway.vtile.datasource.ogr;

/**
 * Stand-in for the engine library's Shape file data source (opened through GDAL).
 */
public class ShapeDataSource extends OgrFileDataSource {
    public ShapeDataSource(String path) {
        super(path);
    }
}
