/*
 * Reads OGR-backed shapefile and GeoPackage sources in two ways. The query* methods unwrap a
 * source down to its GDAL DataSource, run ExecuteSQL with a polygon built from WKT and converted
 * to a GDAL Geometry as the spatial filter, count the result and release it. The open* methods
 * instead go through the table layer, taking the first table name and dumping its rows as JSON via
 * printMemTable. main runs only queryGpkgSpatial.
 */
package com.alsara.debugger.ogr;

import com.alibaba.fastjson.JSON;
import org.pumpkin.database.relation.database.datasource.manager.DataSourceManager;
import com.geoway.vtile.datasource.ogr.GpkgDataSource;
import com.geoway.vtile.datasource.ogr.ShapeDataSource;
import com.geoway.vtile.resources.command.QueryFilter;
import com.geoway.vtile.resources.datatable.ITable;
import com.geoway.vtile.resources.datatable.dao.IMapDAO;
import com.geoway.vtile.spatial.Constants;
import com.geoway.vtile.spatial.Geom;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.gdal.ogr.DataSource;
import org.gdal.ogr.Feature;
import org.gdal.ogr.Geometry;
import org.gdal.ogr.Layer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 测试gpkg、shp等ogr数据源的读取
 *
 */
public class OgrWork {
	private static Logger LOG = LoggerFactory.getLogger(OgrWork.class);
	
	public static void main(String[] args) {
		try {
			queryGpkgSpatial();
		} catch (Exception e) {
			LOG.error(e.getMessage());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 直接用gdal的java jni方式直接读取shp
	 * @throws IOException
	 */
	private static void queryShp() throws IOException {
		String path = "E:\\Data\\Shp\\myshp\\myshp.shp";
		
		ShapeDataSource ds = new ShapeDataSource(path);
		// Unwraps the data-source object through its connection and read shell to the raw GDAL
		// DataSource used for ExecuteSQL.
		DataSource shpds = ds.connection().getReadShell().getDataSource();
		
		String sql = "select fid from myshp";
		
		Geom geom = new Geom(Constants.SPATIAL_TYPE.wkt,
				"POLYGON ((109.6171875 22.4296875,111.1640625 22.4296875,111.1640625 23.9765625,109.6171875 23.9765625,109.6171875 22.4296875))");
		// changeType converts the geometry in place, so getOriginGeom afterwards returns an object
		// that can be cast to a GDAL Geometry.
		geom.changeType(Constants.SPATIAL_TYPE.gdalGeometry);
		// The second argument is the spatial filter; the returned layer belongs to the data source
		// and is handed back with ReleaseResultSet after counting.
		Layer layer = shpds.ExecuteSQL(sql, (Geometry) geom.getOriginGeom());
		// The argument 1 is GDAL's force flag, so the count is computed even when the driver
		// cannot give it cheaply; the long is cast to int.
		int n = (int) layer.GetFeatureCount(1);
		System.out.println("查询shp结果条数： " + n);
		shpds.ReleaseResultSet(layer);
	}
	
	/**
	 * 直接用gdal的java jni方式直接读取gpkg
	 * @throws IOException
	 */
	private static void queryGpkg() throws IOException {		
		String path = "E:\\Data\\mbtiles\\mytiles.gpkg";		
		GpkgDataSource ds = new GpkgDataSource(path);
		DataSource gpkds = ds.connection().getReadShell().getDataSource();
		
		String sql = "select fid from myshp";
		
		Geom geom = new Geom(Constants.SPATIAL_TYPE.wkt,
				"POLYGON ((109.6171875 22.4296875,111.1640625 22.4296875,111.1640625 23.9765625,109.6171875 23.9765625,109.6171875 22.4296875))");
		geom.changeType(Constants.SPATIAL_TYPE.gdalGeometry);
		Layer layer = gpkds.ExecuteSQL(sql, (Geometry) geom.getOriginGeom());
		int n = (int) layer.GetFeatureCount(1);
		System.out.println("查询GPKG结果条数： " + n);
		gpkds.ReleaseResultSet(layer);
	}
	
	/**
	 * 直接用gdal的java jni方式直接读取gpkg  空间查询
	 * @throws IOException
	 */
	private static void queryGpkgSpatial() throws IOException {		
		String path = "E:\\Data\\mbtiles\\mytiles.gpkg";		
		GpkgDataSource ds = new GpkgDataSource(path);
		DataSource gpkds = ds.connection().getReadShell().getDataSource();
		
		// Here the SQL itself filters with ST_EnvIntersects on an SRID 4490 polygon, and the same
		// rectangle is also passed as the ExecuteSQL spatial filter, so both conditions apply.
		String sql = "select name,geom FROM myshp "
				+ "  WHERE ST_EnvIntersects(geom, 'SRID=4490;POLYGON ((109.6171875 22.4296875, 111.1640625 22.4296875, "
				+ "111.1640625 23.9765625, 109.6171875 23.9765625, 109.6171875 22.4296875))') ";
		
		Geom geom = new Geom(Constants.SPATIAL_TYPE.wkt,
				"POLYGON ((109.6171875 22.4296875,111.1640625 22.4296875,111.1640625 23.9765625,109.6171875 23.9765625,109.6171875 22.4296875))");
		geom.changeType(Constants.SPATIAL_TYPE.gdalGeometry);
		Layer layer = gpkds.ExecuteSQL(sql, (Geometry) geom.getOriginGeom());
		int n = (int) layer.GetFeatureCount(1);
		System.out.println("查询GPKG结果条数： " + n);
		// Reads at most n features and stops early if GetNextFeature returns null before n is
		// reached.
		for (int i=0; i<n; i++) {
			Feature feat = layer.GetNextFeature();
			if (null == feat) {
				break;
			}
			String name = feat.GetFieldAsString("name");
			System.out.println(i + " " + name);
		}
		gpkds.ReleaseResultSet(layer);
	}
	
	private static void checkOgrClass() {		
		try {
			// Probes the classpath by loading the class by name and turns the checked exception
			// into an unchecked one with a readable message.
			Class.forName("com.geoway.vtile.datasource.ogr.FGDBDataSource");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("未引入ogr所需jar包");
		}		
	}
	
	private static void openShp() throws Exception {
		String path = "E:\\Data\\Shp\\myshp\\myshp.shp";
		ShapeDataSource shpDataSource = new ShapeDataSource(path);
		// Only the first table is opened; an empty array makes tables[0] throw
		// ArrayIndexOutOfBoundsException.
		String[] tables = shpDataSource.tables();
		ITable table = shpDataSource.getTable(tables[0]);
		printMemTable(table);
	}
	
	private static void spatialQuery(ITable table) {
		IMapDAO<Object> mapDAO = table.mapDao();
		String wkt = "POINT (113.279 24.209)";
		
		QueryFilter queryFilter=new QueryFilter();
        queryFilter.setOutputFieldNames("fid,name");
        queryFilter.setSRID(4490);
		// Filters rows whose shape field intersects the WKT point, with SRID 4490 set on the
		// filter and only fid and name requested.
		queryFilter.addFilter("shape", com.geoway.vtile.resources.command.Constants.OPERATION.INTERSECTS, new Object[] {wkt});
		
		long start = System.currentTimeMillis();
		// The query result is discarded; only the elapsed milliseconds are printed.
		mapDAO.query(queryFilter, 1000);
		System.out.println(System.currentTimeMillis() - start);
	}
	
	private static void printMemTable(ITable table) {
		IMapDAO<Object> dao = table.mapDao();
		// Runs with an unconfigured QueryFilter and 1000 as the second argument, then prints each
		// row.
		List<Object[]> objs = dao.queryArray(new QueryFilter(), 1000);
		int i = 0;
		for (Iterator<Object[]> it = objs.iterator(); it.hasNext();) {
			Object[] arr = it.next();
			// The true flag asks fastjson for pretty-printed output; i++ numbers the rows from 0.
			String json = JSON.toJSONString(arr, true);
			System.out.println("\n" + i++ + "\n");
			System.out.println(json);
		}
	}
	
	private static void openGpkg() throws Exception {
		String path = "E:\\Data\\Shp\\myshp\\myshp.gpkg";
		GpkgDataSource ds = new GpkgDataSource(path);
		String[] tables = ds.tables();
		ITable table = ds.getTable(tables[0]);
		printMemTable(table);
	}
	
	private static void connGpkg() throws Exception {		
		
		String url = "gpkg://E:\\Data\\Shp\\myshp\\myshp.gpkg";
		// Opens a connection by gpkg-scheme URL with empty user and password; the returned
		// connection is not kept.
		DataSourceManager.getConnection(url, "", "");
	}
}
