/*
 * Static helpers that convert between tile codes, grid extents and WKT on one shared quadtree
 * grid. Tile codes are "x_y_level" strings, parsed to ints and passed to grid.getGridExtent(level,
 * x, y); note that level moves to the first argument. Buffered extents use a buffer of 5.
 * getChinaL12Grids writes the buffered WKT of every level-12 cell in a fixed lon/lat box to a text
 * file, one per line. getGridExtentByGeometry picks one level-12 cell to stand for a geometry's
 * bounding box.
 */
package com.alsara.debugger.grid;

import com.geoway.vtile.spatial.geofeature.GeoBuffer;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.spatial.grid.extent.Extent;
import com.geoway.vtile.spatial.grid.extent.GridExtent;
import com.geoway.vtile.spatial.grid.extent.impl.ExtentImpl;
import com.geoway.vtile.spatial.wkt.WktDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyGridUtils {
    /**
     * Public and non-final, and shared by every method here.
     */
    public static QuadtreeGrid grid = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree,
            Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);

    /**
     * 获取L12 切片的bbox 列表
     */
    private static void getChinaL12Grids() {
        // Arguments are left, bottom, right, top: longitude 74 to 135, latitude 21 to 54.
        Extent mapExt = new ExtentImpl(74, 21, 135, 54);
        int level = 12;
        List<GridExtent> batchExt = grid.getGridExtentsByBBox(level, mapExt.getLeft(), mapExt.getBottom(),
                mapExt.getRight(), mapExt.getTop());
        System.out.println("BBOX范围盒：" + mapExt.getWkt());
        System.out.println("当前BBOX范围内命中网格数：" + batchExt.size());

        try {
            File file = new File("E:\\Data\\vtile\\L12_BBoxs\\l12_china.txt");
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening without append truncates any existing content, so each run rewrites the
            // file.
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            for (int i = 0; i < batchExt.size(); i++) {
                GridExtent gridExtent = batchExt.get(i);
                String wkt = gridExtent.getExtentByBuffer(5).getWkt();
                // Each WKT is written as UTF-8 followed by CRLF, one cell per line.
                wkt += "\r\n";
                fileOutputStream.write(wkt.getBytes("utf-8"));
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            System.out.println("已完成输出");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void getBBoxOfGrid() {
        // The sample code parses to x 27277, y 5608, level 16.
        String wkt = getBBoxOfTileWithBuffer("27277_5608_16");
        System.out.println(wkt);
    }

    /**
     * 获取瓦片的bbox范围
     */
    public static String getBBoxOfTileWithBuffer(String tile_code ) {

        // Needs at least three underscore-separated integers. Fewer parts throw
        // ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException, and extra
        // parts are ignored.
        String[] parts = tile_code.split("_");

        int x = Integer.parseInt(parts[0]);
        int y = Integer.parseInt(parts[1]);
        int l = Integer.parseInt(parts[2]);

        return getBBoxOfTileWithBuffer(x, y, l);
    }

    public static String getBBoxOfTileWithBuffer(int x, int y, int l) {
        GridExtent currExtent = grid.getGridExtent(l, x, y);
        int bufferSize = 5;
        // Stores the buffer size on the extent object itself before asking for the buffered
        // extent, so the returned GridExtent is changed.
        currExtent.setBufferSize(bufferSize);
        return currExtent.getExtentByBuffer(bufferSize).getWkt();
    }

    public static String getGridExtentByGeometry(String wkt) throws Exception {
        String zone = "POLYGON ((76.1044921875 39.3662109375,76.2978515625 39.3662109375,76.2978515625 39.5595703125,76.1044921875 39.5595703125,76.1044921875 39.3662109375))";
        // A null or empty argument falls back to the fixed zone polygon above.
        if (StringUtils.isEmpty(wkt)) {
            wkt = zone;
        }
        GeoBuffer geo = WktDecoder.DECODER.toGeoBuffer(wkt);
        double[] minmaxCoord = geo.getBBOX();
        // The bbox array is read as minX, minY, maxX, maxY, matching ExtentImpl's left, bottom,
        // right, top order.
        ExtentImpl ext = new ExtentImpl(minmaxCoord[0], minmaxCoord[1], minmaxCoord[2], minmaxCoord[3]);
        int level = 12;
        List<GridExtent> batchExt = grid.getGridExtentsByBBox(level, ext.getLeft(), ext.getBottom(), ext.getRight(),
                ext.getTop());
        GridExtent targetOne = null;
        int count = batchExt.size();
        // With no cells the result is null. With nine or more, the middle cell is taken: 9 cells
        // gives index 4 and 12 gives index 6. With one to eight cells, the first is taken.
        if (0 == count) {
            return null;
        } else if (count >= 9) {// 取中间项的X_Y_Z
            targetOne = batchExt.get(count / 2);
        } else {// 网格数小于9以下的，取第一项
            targetOne = batchExt.get(0);
        }

        String tileCode = targetOne.getCodeXYL();
        System.out.println(tileCode);
        return tileCode;
    }

    public static String bboxToGeometry(String box) throws Exception {
        // Expects "left,bottom,right,top". For example, "1,2,3,4" becomes "POLYGON ((1 2,3 2,3 4,1
        // 4,1 2))", a closed ring. The parts are copied as text without numeric checks, and fewer
        // than four parts throws.
        String[] parts = box.split(",");
        String left = parts[0];
        String bottom = parts[1];
        String right = parts[2];
        String top = parts[3];

        StringBuilder sb = new StringBuilder();
        sb.append("POLYGON ((").append(left).append(' ').append(bottom).append(',').append(right).append(' ')
                .append(bottom).append(',').append(right).append(' ').append(top).append(',').append(left).append(' ')
                .append(top).append(',').append(left).append(' ').append(bottom).append(')').append(')');
        return sb.toString();
    }

    public static GridExtent getGridExtent(String x_y_z) {
        // The limit of 3 keeps any further underscores in the level part, which parseInt then
        // rejects. For example, "3_5_2" gives x 3, y 5, level 2.
        String[] args = x_y_z.split("_", 3);
        return getGridExtent(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
    }

    public static GridExtent getGridExtent(int x, int y, int level) {
        // Reorders the arguments to the grid's level, x, y order.
        return grid.getGridExtent(level, x, y);
    }
}
