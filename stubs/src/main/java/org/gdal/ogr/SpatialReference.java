package org.gdal.ogr;

/**
 * Stand-in for GDAL's Java bindings: a spatial reference.
 */
public class SpatialReference {
    public String ExportToPrettyWkt() {
        throw new UnsupportedOperationException("SpatialReference.ExportToPrettyWkt");
    }
}
