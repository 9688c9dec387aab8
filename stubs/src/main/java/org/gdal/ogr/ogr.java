package org.gdal.ogr;

/**
 * Stand-in for GDAL's Java bindings (class ogr) over Debian's libgdal through JNA.
 */
public class ogr {
    public static void RegisterAll() {
        GdalLib.GDAL.GDALAllRegister();
    }

    public static Driver GetDriverByName(String name) {
        com.sun.jna.Pointer p = GdalLib.GDAL.OGRGetDriverByName(name);
        return p == null ? null : new Driver(p);
    }

    /** Opens a file with whichever driver reads it (null when none does). */
    public static DataSource Open(String path, int update) {
        com.sun.jna.Pointer p = GdalLib.GDAL.OGROpen(path, update, null);
        return p == null ? null : new DataSource(p);
    }
}
