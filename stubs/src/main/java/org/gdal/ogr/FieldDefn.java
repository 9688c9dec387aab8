package org.gdal.ogr;

import com.sun.jna.Pointer;

/**
 * Stand-in for GDAL's Java bindings: a field definition.
 */
public class FieldDefn {
    final Pointer h;

    FieldDefn(Pointer h) {
        this.h = h;
    }

    public String GetName() {
        return GdalLib.GDAL.OGR_Fld_GetNameRef(h);
    }

    public String GetTypeName() {
        return GdalLib.GDAL.OGR_GetFieldTypeName(GdalLib.GDAL.OGR_Fld_GetType(h));
    }
}
