package org.gdal.ogr;

import com.sun.jna.Pointer;

/**
 * Stand-in for GDAL's Java bindings: an OGR layer.
 */
public class Layer {
    final Pointer h;

    Layer(Pointer h) {
        this.h = h;
    }

    public String GetName() {
        return GdalLib.GDAL.OGR_L_GetName(h);
    }

    public long GetFeatureCount() {
        return GetFeatureCount(1);
    }

    public long GetFeatureCount(int force) {
        return GdalLib.GDAL.OGR_L_GetFeatureCount(h, force);
    }

    public FeatureDefn GetLayerDefn() {
        return new FeatureDefn(GdalLib.GDAL.OGR_L_GetLayerDefn(h));
    }

    public Feature GetNextFeature() {
        Pointer p = GdalLib.GDAL.OGR_L_GetNextFeature(h);
        return p == null ? null : new Feature(p);
    }

    public void SetSpatialFilter(Geometry filter) {
        GdalLib.GDAL.OGR_L_SetSpatialFilter(h, filter == null ? null : filter.h);
    }

    public void ResetReading() {
        GdalLib.GDAL.OGR_L_ResetReading(h);
    }

    public int GetGeomType() {
        return GdalLib.GDAL.OGR_L_GetGeomType(h);
    }

    public SpatialReference GetSpatialRef() {
        Pointer p = GdalLib.GDAL.OGR_L_GetSpatialRef(h);
        return p == null ? null : new SpatialReference(p);
    }

    /** {minX, maxX, minY, maxY}, as GDAL's Java bindings give it. */
    public double[] GetExtent(boolean force) {
        GdalLib.Envelope e = new GdalLib.Envelope();
        // The OGRErr result is ignored, so a failed call still returns the envelope's values,
        // whereas GDAL's bindings return null on failure.
        GdalLib.GDAL.OGR_L_GetExtent(h, e, force ? 1 : 0);
        e.read();
        return new double[]{e.MinX, e.MaxX, e.MinY, e.MaxY};
    }
}
