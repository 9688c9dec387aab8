/*
 * Reprojects JTS geometries with a proj4j CoordinateTransform by recursing on geometry type.
 * Points and line strings transform each coordinate, polygons transform the shell and holes as
 * rings, and collections transform each member and then let the factory choose the result type.
 * transformCoordinate does the per-point work and copies only x and y, so any Z value is dropped.
 * Each call makes its own GeometryFactory, so results carry that factory's default SRID rather
 * than the input's.
 */
package com.alsara.debugger.jts;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * 几何图形投影变换
 */
public class GeometryProject {

  /**
   * 几何图形投影变换
   */
  public static Geometry transformGeometry(Geometry geometry, CoordinateTransform transform) {
    if (geometry == null) {
      return null;
    }
    // The no-argument PrecisionModel is JTS's floating model, so transformed coordinates are not
    // rounded.
    PrecisionModel preci = new PrecisionModel();
    GeometryFactory geometryFactory = new GeometryFactory(preci);

    if (geometry instanceof Point) {
      Coordinate transformed = transformCoordinate(geometry.getCoordinate(), transform);
      return geometryFactory.createPoint(transformed);

    } else if (geometry instanceof LineString) {
      Coordinate[] coordinates = geometry.getCoordinates();
      Coordinate[] transformedCoordinates = new Coordinate[coordinates.length];

      for (int i = 0; i < coordinates.length; i++) {
        transformedCoordinates[i] = transformCoordinate(coordinates[i], transform);
      }
      // 多边形的环需保持为 LinearRing
      if (geometry instanceof LinearRing) {
        return geometryFactory.createLinearRing(transformedCoordinates);
      }
      return geometryFactory.createLineString(transformedCoordinates);

    } else if (geometry instanceof Polygon) {
      Polygon polygon = (Polygon) geometry;
      // The cast holds because a ring passed back through this method returns from the LinearRing
      // path; the ring stays closed because equal first and last coordinates transform to equal
      // points.
      LinearRing shell = (LinearRing) transformGeometry(polygon.getExteriorRing(), transform);
      LinearRing[] holes = new LinearRing[polygon.getNumInteriorRing()];

      for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
        holes[i] = (LinearRing) transformGeometry(polygon.getInteriorRingN(i), transform);
      }
      return geometryFactory.createPolygon(shell, holes);

    } else if (geometry instanceof GeometryCollection) {
      int numGeometries = geometry.getNumGeometries();
      Geometry[] transformedGeometries = new Geometry[numGeometries];

      for (int i = 0; i < numGeometries; i++) {
        transformedGeometries[i] = transformGeometry(geometry.getGeometryN(i), transform);
      }
      // buildGeometry picks the most specific type for the list; two Polygons, for example, come
      // back as a MultiPolygon.
      return geometryFactory.buildGeometry(Arrays.stream(transformedGeometries).collect(Collectors.toList()));

    } else {
      // Any geometry type that none of the branches above match is rejected instead of being
      // returned unchanged.
      throw new UnsupportedOperationException("Unsupported geometry type: " + geometry.getGeometryType());
    }
  }

  private static Coordinate transformCoordinate(Coordinate coordinate, CoordinateTransform transform) {
    ProjCoordinate source = new ProjCoordinate(coordinate.x, coordinate.y);
    ProjCoordinate target = new ProjCoordinate();
    // transform writes its result into target; the source coordinate is left untouched.
    transform.transform(source, target);
    return new Coordinate(target.x, target.y);
  }


}
