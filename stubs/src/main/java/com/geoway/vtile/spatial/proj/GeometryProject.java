package com.geoway.vtile.spatial.proj;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.io.WKTWriter;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Stand-in for the engine library's projector: JTS geometries transformed by proj4j (EPSG codes
 * from proj4j-epsg).
 */
public class GeometryProject {

    public static String transformWKT(String wkt, int fromEpsg, int toEpsg) {
        CRSFactory crs = new CRSFactory();
        CoordinateTransform ct = new CoordinateTransformFactory().createTransform(
                crs.createFromName("EPSG:" + fromEpsg), crs.createFromName("EPSG:" + toEpsg));
        Geometry geom;
        try {
            geom = new WKTReader().read(wkt);
        } catch (org.locationtech.jts.io.ParseException e) {
            throw new IllegalArgumentException(e);
        }
        ProjCoordinate src = new ProjCoordinate(), dst = new ProjCoordinate();
        geom.apply((org.locationtech.jts.geom.CoordinateFilter) c -> {
            src.x = c.x;
            src.y = c.y;
            ct.transform(src, dst);
            c.x = dst.x;
            c.y = dst.y;
        });
        geom.geometryChanged();
        return new WKTWriter().write(geom);
    }
}
