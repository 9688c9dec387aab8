package org.gdal.ogr;

import com.sun.jna.Pointer;

/**
 * Stand-in for GDAL's Java bindings: an OGR feature.
 */
public class Feature {
    final Pointer h;

    Feature(Pointer h) {
        this.h = h;
    }

    public String GetFieldAsString(int i) {
        return GdalLib.GDAL.OGR_F_GetFieldAsString(h, i);
    }

    public String GetFieldAsString(String name) {
        return GetFieldAsString(GdalLib.GDAL.OGR_F_GetFieldIndex(h, name));
    }

    public void delete() {
        GdalLib.GDAL.OGR_F_Destroy(h);
    }

    public Geometry GetGeometryRef() {
        Pointer p = GdalLib.GDAL.OGR_F_GetGeometryRef(h);
        return p == null ? null : new Geometry(p);
    }
}
