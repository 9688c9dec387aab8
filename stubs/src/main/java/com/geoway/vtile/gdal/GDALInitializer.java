package com.geoway.vtile.gdal;

/**
 * Stand-in for the engine library's GDAL loader: loads Debian's libgdal through the org.gdal.ogr
 * stand-in and registers its drivers.
 */
public class GDALInitializer {
    public static void initLibraries() {
        org.gdal.ogr.ogr.RegisterAll();
    }
}
