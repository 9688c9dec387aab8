package org.gdal.ogr;

/**
 * Stand-in for GDAL's Java bindings: an OGR geometry.
 */
public class Geometry {
    public static Geometry CreateFromWkt(String wkt) {
        throw new UnsupportedOperationException("Geometry.CreateFromWkt");
    }

    public String ExportToWkt() {
        throw new UnsupportedOperationException("Geometry.ExportToWkt");
    }
}
