package org.gdal.ogr;

import com.sun.jna.Pointer;

/**
 * Stand-in for GDAL's Java bindings: an OGR driver.
 */
public class Driver {
    final Pointer h;

    Driver(Pointer h) {
        this.h = h;
    }

    public String GetName() {
        return GdalLib.GDAL.OGR_Dr_GetName(h);
    }

    public DataSource Open(String path) {
        Pointer p = GdalLib.GDAL.OGR_Dr_Open(h, path, 0);
        return p == null ? null : new DataSource(p);
    }
}
