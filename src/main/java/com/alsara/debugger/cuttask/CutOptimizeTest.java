/*
 * Opens a TileOptimizer on a tile database and table, prints how many tiles exist at level 10, and
 * lists every stored key at that level with a running number. main runs setUp first because
 * loadTileKeys uses the static optimizer that setUp creates. checkTiles and testGrids probe
 * whether given tiles exist and how grid extents relate as parent and child.
 */
package com.alsara.debugger.cuttask;

import com.geoway.vtile.spatial.grid.extent.GridExtent;
import com.geoway.vtile.transform.cellv4.TileOptimizer;
import com.github.javaparser.utils.Log;
import com.alsara.debugger.grid.MyGridUtils;

import java.util.Set;

public class CutOptimizeTest {
	private static String tileDBUrl;
	private static TileOptimizer tileOptm;
 
	public static void setUp() throws Exception {
		// A -D system property with this name overrides the built-in default, so another tile
		// database can be chosen without editing the code.
		tileDBUrl = System.getProperty("CutOptimizeTest.tileDBUrl", "mongodb://172.16.67.166:27017/sfgvtile2023"); 

		String tableName = "myshp";
		tileOptm = new TileOptimizer(tileDBUrl, tableName); 
	}

	public static void main(String args[]) {
		try {
			setUp();
			loadTileKeys();
		} catch (Exception e) {
			Log.error(e.getMessage());
			e.printStackTrace();
		}
	} 

	private static void loadTileKeys() {
		int level = 10;
		long n = tileOptm.getTilesCountAtLevel(level);
		System.out.println(level + "级瓦片个数：" + n);

		Set<String> tiles = tileOptm.loadTileKeys(level);
		int i = 0;
		// The pre-increment numbers the keys from 1, and they are printed in the set's iteration
		// order.
		for (String t : tiles) {
			System.out.println(++i + " " + t);
		}
	}

	private static void checkTiles() {
		long n = tileOptm.getTilesCountAtLevel(10);
		System.out.println("11级瓦片个数：" + n);

		String tileCode = "1661_371_12";
		System.out.println("是否存在瓦片: " + tileCode + " ？ " + tileOptm.existsTile(tileCode));
		tileCode = "207_47_9";
		System.out.println("是否存在瓦片: " + tileCode + " ？ " + tileOptm.existsTile(tileCode));

		int level = 9;
		System.out.println("第" + level + "级是否存在瓦片？ " + tileOptm.hasTileAtLevel(level));
	}

	private static void testGrids() {
		GridExtent g = MyGridUtils.getGridExtent("207_46_9");
		GridExtent wildGrid = MyGridUtils.getGridExtent(413, 93, 10);

		g = MyGridUtils.getGridExtent(52, 11, 7);
		// Prints two relations side by side: whether wildGrid is a child of g, and whether g
		// covers wildGrid.
		System.out.println("瓦片" + wildGrid.getCodeXYL() + "是否为 " + g.getCodeXYL() + "的孩子？ " + wildGrid.isChildOf(g));
		System.out.println("瓦片" + wildGrid.getCodeXYL() + "是否包含于 " + g.getCodeXYL() + "？ " + g.covers(wildGrid));
	}

}
