package org.gdal.ogr;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

import java.util.Collections;

/**
 * Part of the GDAL stand-in: the few functions of Debian's libgdal C API that the org.gdal.ogr
 * classes call, through JNA (strings as UTF-8).
 */
interface GdalLib extends Library {
    GdalLib GDAL = Native.load("gdal", GdalLib.class, Collections.singletonMap(Library.OPTION_STRING_ENCODING, "UTF-8"));

    void GDALAllRegister();

    Pointer OGRGetDriverByName(String name);

    String OGR_Dr_GetName(Pointer driver);

    Pointer OGR_Dr_Open(Pointer driver, String path, int update);

    Pointer OGROpen(String path, int update, PointerByReference driver);

    int OGR_DS_GetLayerCount(Pointer ds);

    Pointer OGR_DS_GetLayer(Pointer ds, int i);

    Pointer OGR_DS_GetLayerByName(Pointer ds, String name);

    String OGR_DS_GetName(Pointer ds);

    Pointer OGR_DS_GetDriver(Pointer ds);

    Pointer OGR_DS_ExecuteSQL(Pointer ds, String sql, Pointer spatialFilter, String dialect);

    void OGR_DS_ReleaseResultSet(Pointer ds, Pointer layer);

    void OGR_DS_Destroy(Pointer ds);

    String OGR_L_GetName(Pointer layer);

    long OGR_L_GetFeatureCount(Pointer layer, int force);

    Pointer OGR_L_GetLayerDefn(Pointer layer);

    Pointer OGR_L_GetNextFeature(Pointer layer);

    void OGR_L_ResetReading(Pointer layer);

    void OGR_L_SetSpatialFilter(Pointer layer, Pointer geometry);

    void OGR_F_Destroy(Pointer feature);

    int OGR_L_GetGeomType(Pointer layer);

    Pointer OGR_L_GetSpatialRef(Pointer layer);

    int OGR_L_GetExtent(Pointer layer, Envelope env, int force);

    int OGR_FD_GetFieldCount(Pointer defn);

    Pointer OGR_FD_GetFieldDefn(Pointer defn, int i);

    String OGR_Fld_GetNameRef(Pointer field);

    int OGR_Fld_GetType(Pointer field);

    String OGR_GetFieldTypeName(int type);

    int OGR_F_GetFieldIndex(Pointer feature, String name);

    String OGR_F_GetFieldAsString(Pointer feature, int i);

    Pointer OGR_F_GetGeometryRef(Pointer feature);

    int OGR_G_CreateFromWkt(PointerByReference wkt, Pointer srs, PointerByReference geometry);

    int OGR_G_ExportToWkt(Pointer geometry, PointerByReference wkt);

    int OSRExportToPrettyWkt(Pointer srs, PointerByReference wkt, int simplify);

    int OSRAutoIdentifyEPSG(Pointer srs);

    String OSRGetAuthorityCode(Pointer srs, String target);

    void VSIFree(Pointer p);

    /** OGREnvelope: MinX, MaxX, MinY, MaxY. */
    @Structure.FieldOrder({"MinX", "MaxX", "MinY", "MaxY"})
    class Envelope extends Structure {
        public double MinX, MaxX, MinY, MaxY;
    }

    /** A GDAL-allocated string, freed with VSIFree. */
    static String take(PointerByReference ref) {
        Pointer p = ref.getValue();
        if (p == null) return null;
        try {
            return p.getString(0, "UTF-8");
        } finally {
            GDAL.VSIFree(p);
        }
    }
}
