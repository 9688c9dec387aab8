package org.gdal.ogr;

/**
 * Stand-in for GDAL's Java bindings (class ogr) over Debian's libgdal through JNA.
 */
public class ogr {
    public static void RegisterAll() {
        throw new UnsupportedOperationException("ogr.RegisterAll");
    }

    public static Driver GetDriverByName(String name) {
        throw new UnsupportedOperationException("ogr.GetDriverByName");
    }
}
