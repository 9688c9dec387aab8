package com.geoway.vtile.datasource.ogr;

/**
 * Stand-in for the engine library's FGDB file data source, opened by GDAL's OpenFileGDB driver.
 */
public class FGDBDataSource extends OgrFileDataSource {
    public FGDBDataSource(String path) {
        super(path, "OpenFileGDB");
    }
}
