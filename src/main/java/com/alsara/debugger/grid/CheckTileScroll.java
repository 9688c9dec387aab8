/*
 * Debug entry that turns on diagnostic logging, then builds a TileRangeScroll at level 2 over the
 * whole-world bbox on a degree/base512/tdt quadtree grid. It prints the grid count that the scroll
 * reports.
 */
package com.alsara.debugger.grid;

import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.consumer.scroll.TileRangeScroll;
import com.github.javaparser.utils.Log;

public class CheckTileScroll {
    private static QuadtreeGrid grid = GridManager
            .getQuadtreeGrid(Constants.GRID_UNIT.degree, Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);

    private static String bbox = "-180,-90,180,90";

    public static void main(String[] args) {
        try {
            setup();
            checkTileRangeScroll();
        } catch (Exception e) {
            Log.error(e.getMessage());
            e.printStackTrace();
        }
    }

    private static void setup() {
        //init log
        Log4jUtil.init2();
        Log4jUtil.setShowSql(true);
        Log4jUtil.enableDiagnose(true);
    }

    private static void checkTileRangeScroll() {
        TileRangeScroll scroll = new TileRangeScroll(2, bbox, grid);
        // getCount is read only after init() has run.
        scroll.init();
        System.out.println("网格数： " + scroll.getCount());
    }
}
