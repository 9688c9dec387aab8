package org.gdal.ogr;

/**
 * Stand-in for GDAL's Java bindings: an OGR feature.
 */
public class Feature {
    public String GetFieldAsString(int i) {
        throw new UnsupportedOperationException("Feature.GetFieldAsString");
    }

    public String GetFieldAsString(String name) {
        throw new UnsupportedOperationException("Feature.GetFieldAsString");
    }
}
