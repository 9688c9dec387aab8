/*
 * Debug driver for projection code. main runs only testProj, which hands a projected MULTIPOLYGON
 * in WKT to the library's GeometryProject.transformWKT with EPSG codes 4497 and 4490 and prints
 * the result. proj shows a second path: parse a WKT line, build a proj4j transform between two
 * EPSG systems, reproject it with this package's GeometryProject, and print the length. testCurve
 * and proj are not called from main.
 */
package com.alsara.debugger.jts;

import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JTSwork {
  private static Logger logger = LoggerFactory.getLogger(JTSwork.class);

  public static void main(String[] args) {
    try {
      testProj();
      System.out.println("=== END ===");
    } catch (Exception e) {
      logger.error(e.getMessage());
      e.printStackTrace();
    }
  }

  private static void testProj() {
    // Two polygons: the first ring has 13 positions and the second has 5, and each closes on its
    // starting point.
    String wktSrc = "MULTIPOLYGON (((19867182.156418376 2794071.3999848943, 19821904.64859199 2714303.7381947674, 19777586.958960507 2642696.34082477, 19775203.24055306 2620724.012342132, 19992772.768898763 2631962.155117797, 19988115.99420501 2659221.4416996166, 19903609.87978757 2652592.1654940443, 19902108.50339578 2795063.3247611164, 19877714.556148876 2794361.0208613607, 19879931.569949213 2651127.320614031, 19816735.145029306 2645940.405177389, 19876467.256725512 2794326.294151115, 19867182.156418376 2794071.3999848943)), ((19881018.83193499 2543855.2335286024, 19878905.63614773 2626103.12447762, 19901911.31874786 2626721.3240641993, 19904153.491297286 2544458.5108956858, 19881018.83193499 2543855.2335286024)))";
    // The fully qualified name selects the library class, not the GeometryProject of the same name
    // in this package.
    String wktGeo = com.geoway.vtile.spatial.proj.GeometryProject.transformWKT(wktSrc, 4497, 4490);
    System.out.println("转经纬度：");
    System.out.println(wktGeo);
  }

  public static void testCurve() {
    Polygon a = null;
  }

  public static void proj() throws Exception {
    // 创建一个Geometry对象
    GeometryFactory geometryFactory = new GeometryFactory();
    WKTReader wktReader = new WKTReader(geometryFactory);

    String subway = "LINESTRING(114.42417501069 30.595833587647, 114.451640831 30.540901947022, 114.44958089448 30.511376190186)";
    // The cast is valid only because the WKT text is a LINESTRING; any other geometry type would
    // throw ClassCastException.
    LineString lineString = (LineString) wktReader.read(subway);

    String sourceCRS = "EPSG:4326"; // 示例：WGS 84 地理坐标系统
    String targetCRS = "EPSG:4525";

    CRSFactory crsFactory = new CRSFactory();
    // createFromName expects the "EPSG:code" form used in the strings above.
    CoordinateReferenceSystem crsSrc = crsFactory.createFromName(sourceCRS);
    CoordinateReferenceSystem crsTarget = crsFactory.createFromName(targetCRS);

    CoordinateTransformFactory ctFactory = new CoordinateTransformFactory();
    CoordinateTransform proj = ctFactory.createTransform(crsSrc, crsTarget);

    // The cast holds because the LineString branch of transformGeometry returns a LineString for
    // non-ring input.
    LineString projectedLine = (LineString) GeometryProject.transformGeometry(lineString, proj);
    System.out.println("Projected line: " + projectedLine.toString());

    // 计算经过投影变换后的空间对象长度
    double lengthInMeters = projectedLine.getLength();
    System.out.println("Distance in meters: " + lengthInMeters);

  }

}
