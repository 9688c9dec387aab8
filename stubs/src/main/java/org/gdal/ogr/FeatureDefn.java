package org.gdal.ogr;

/**
 * Stand-in for GDAL's Java bindings: a layer's field definitions.
 */
public class FeatureDefn {
    public int GetFieldCount() {
        throw new UnsupportedOperationException("FeatureDefn.GetFieldCount");
    }

    public FieldDefn GetFieldDefn(int i) {
        throw new UnsupportedOperationException("FeatureDefn.GetFieldDefn");
    }
}
