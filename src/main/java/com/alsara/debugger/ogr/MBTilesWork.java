/*
 * Exercises a SQLite tile store over plain JDBC and through SqliteTileSaver, all against the one
 * file path in dbfile. queryTable and makeTilesTable each open their own connection from
 * jdbcPrefix plus dbfile and close it in finally, while testSqliteSaver goes only through the
 * saver. main runs only testSqliteSaver, which saves one tile row and then removes it through the
 * same extent.
 */
package com.alsara.debugger.ogr;

import com.geoway.vtile.spatial.grid.extent.GridExtent;
import com.geoway.vtile.spatial.grid.extent.impl.GridExtentImpl;
import com.geoway.vtile.spatial.grid.impl.quadtreegrid.TdtDegree512;
import com.geoway.vtile.tiledispatch.consumer.saver.SqliteTileSaver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 使用jdbc直接操作mbtiles文件
 */
public class MBTilesWork {
	private static Logger LOG = LoggerFactory.getLogger(MBTilesWork.class);
	private static String jdbcPrefix = "jdbc:sqlite:";
	/**
	 * Shared by every method here: the JDBC methods build their URL from it, and the saver is
	 * given it directly.
	 */
	private static String dbfile = "E:\\Data\\mbtiles\\sheng.gpkg";
	
	public static void main(String[] args) {
		try {
			testSqliteSaver();
			
		} catch (Exception e) {
			LOG.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	private static void queryTable() throws Exception {
		Connection conn = null;
		try {
			conn = DriverManager.getConnection(jdbcPrefix + dbfile);			
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT id,name FROM myshp");
			while (rs.next()) {
				int id = rs.getInt("id");
				String name = rs.getString("name");
				System.out.println("ID: " + id + ", Name: " + name);
			}
		}
		catch (Exception ex)
		{
		    // Failures are printed to stderr and not rethrown, so only conn.close() can make this
		    // method throw.
		    System.err.println(ex.getMessage());
		}
		finally {
			if (null != conn) {
				conn.close();
			}
		}
	}
	
	private static void makeTilesTable() throws Exception {
		Connection conn = null;
		String tileTableName = "myshp2_tiles";
		try {
			conn = DriverManager.getConnection(jdbcPrefix + dbfile);			
			Statement stmt = conn.createStatement();
			String sql = "CREATE TABLE IF NOT EXISTS " + tileTableName + 
					" (zoom_level INTEGER NOT NULL," + 
		            "tile_column INTEGER NOT NULL," + 
		            "tile_row INTEGER NOT NULL," + 
		            "tile_data BLOB NOT NULL)";
			// The index covers the three columns that address a tile, in zoom, column, row order.
			String index_sql = "CREATE INDEX idx_" + tileTableName + " ON " +tileTableName+ "(zoom_level, tile_column, tile_row)";
			// Both statements go in one batch, table first, so the index is created on a table
			// that exists.
			stmt.addBatch(sql);
			stmt.addBatch(index_sql);
			stmt.executeBatch();
		}
		catch (Exception ex)
		{
		    System.err.println(ex.getMessage());
		}
		finally {
			if (null != conn) {
				conn.close();
			}
		}
	}
	
	private static void testSqliteSaver() {
		List<Object[]> datas = new ArrayList<>();		
		// The saver writes to table sfgtest_tiles inside the same dbfile, and init() is called
		// before any save.
		SqliteTileSaver saver = new SqliteTileSaver(dbfile, "sfgtest_tiles");
		saver.init();
		
		GridExtent ext = new GridExtentImpl(0, 0, 0, 0, 7, new TdtDegree512(), 52, 11);
		byte[] bytesarr = new byte[3];		
		bytesarr[0] = (byte) 64;		
		bytesarr[1] = (byte) 64;
		bytesarr[2] = (byte) 64;
		// Each row passed to save is a two-element array: the tile extent first, then the tile
		// bytes.
		Object[] arr = new Object[2];
		arr[0] = ext;
		arr[1] = bytesarr;
		datas.add(arr);
		saver.save(datas, null);
		
		// The double-brace anonymous ArrayList holds only the extent just saved, so remove targets
		// that one row.
		saver.remove(new ArrayList<GridExtent>(){{
			add(ext);
		}});
	}
}
