package org.gdal.ogr;

/**
 * Stand-in for GDAL's Java bindings: an OGR layer.
 */
public class Layer {
    public String GetName() {
        throw new UnsupportedOperationException("Layer.GetName");
    }

    public long GetFeatureCount() {
        return GetFeatureCount(1);
    }

    public long GetFeatureCount(int force) {
        throw new UnsupportedOperationException("Layer.GetFeatureCount");
    }

    public FeatureDefn GetLayerDefn() {
        throw new UnsupportedOperationException("Layer.GetLayerDefn");
    }

    public Feature GetNextFeature() {
        throw new UnsupportedOperationException("Layer.GetNextFeature");
    }

    public int GetGeomType() {
        throw new UnsupportedOperationException("Layer.GetGeomType");
    }

    public SpatialReference GetSpatialRef() {
        throw new UnsupportedOperationException("Layer.GetSpatialRef");
    }

    public double[] GetExtent(boolean force) {
        throw new UnsupportedOperationException("Layer.GetExtent");
    }
}
