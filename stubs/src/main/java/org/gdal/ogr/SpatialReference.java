package org.gdal.ogr;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/**
 * Stand-in for GDAL's Java bindings: a spatial reference.
 */
public class SpatialReference {
    final Pointer h;

    SpatialReference(Pointer h) {
        this.h = h;
    }

    public String ExportToPrettyWkt() {
        PointerByReference out = new PointerByReference();
        GdalLib.GDAL.OSRExportToPrettyWkt(h, out, 0);
        return GdalLib.take(out);
    }

    /** The EPSG code of the SRS (found by GDAL when not given), or 0. */
    public int GetEPSG() {
        String code = GdalLib.GDAL.OSRGetAuthorityCode(h, null);
        if (code == null && GdalLib.GDAL.OSRAutoIdentifyEPSG(h) == 0) code = GdalLib.GDAL.OSRGetAuthorityCode(h, null);
        return code == null ? 0 : Integer.parseInt(code);
    }
}
