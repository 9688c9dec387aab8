package com.geoway.vtile.spatial.wkt;

import com.geoway.vtile.spatial.geofeature.GeoBuffer;

import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

/**
 * Stand-in for the engine library's WKT decoder (JTS reads the text).
 */
public class WktDecoder {
    public static final WktDecoder DECODER = new WktDecoder();

    public GeoBuffer toGeoBuffer(String wkt) throws ParseException {
        return new GeoBuffer(new WKTReader().read(wkt));
    }
}
