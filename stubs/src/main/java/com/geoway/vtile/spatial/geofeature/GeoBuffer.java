package com.geoway.vtile.spatial.geofeature;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;

/**
 * Stand-in for the engine library's decoded geometry, held as a JTS geometry.
 */
public class GeoBuffer {
    private final Geometry geometry;

    public GeoBuffer(Geometry geometry) {
        this.geometry = geometry;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * {minx, miny, maxx, maxy}
     */
    public double[] getBBOX() {
        Envelope e = geometry.getEnvelopeInternal();
        return new double[]{e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY()};
    }
}
