package org.gdal.ogr;

import com.sun.jna.Pointer;

/**
 * Stand-in for GDAL's Java bindings: a layer's field definitions.
 */
public class FeatureDefn {
    final Pointer h;

    FeatureDefn(Pointer h) {
        this.h = h;
    }

    public int GetFieldCount() {
        return GdalLib.GDAL.OGR_FD_GetFieldCount(h);
    }

    public FieldDefn GetFieldDefn(int i) {
        return new FieldDefn(GdalLib.GDAL.OGR_FD_GetFieldDefn(h, i));
    }
}
