/*
 * Converts between tile codes, grid extents and WKT on one shared quadtree grid. Tile codes are
 * x_y_l strings that are parsed into integers and looked up with grid.getGridExtent, whose
 * argument order is level, x, y. In the other direction a WKT geometry is reduced to its bounding
 * box, and one level-12 tile is picked from those the box touches. bboxToGeometry only rearranges
 * strings and never touches the grid.
 */
package com.alsara.debugger.tiledata;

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
	 * Built once when the class loads and shared by every method, so all codes and extents refer
	 * to this degree, base-512 grid.
	 */
	public static QuadtreeGrid grid = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree, 
            Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);
	
	/**
	 * 获得全国范围L12图廓[扩边缓冲区+5px]
	 */
	private static void getChinaL12Grids() {
		Extent mapExt=new ExtentImpl(74,21,135,54);
        int level = 12;
        // Collects every level-12 tile the box touches; the list size is printed as the hit count.
        List<GridExtent> batchExt=grid.getGridExtentsByBBox(level, mapExt.getLeft(), mapExt.getBottom(), mapExt.getRight(), mapExt.getTop());                           
        System.out.println("BBOX范围盒：" + mapExt.getWkt());
        System.out.println("当前BBOX范围内命中网格数：" + batchExt.size());
        
        try {
	        File file = new File("E:\\Data\\vtile\\L12_BBoxs\\l12_china.txt");
	        if (!file.exists()) {
	           file.createNewFile();//创建文件
	        }
	        // FileOutputStream without append truncates the file, so each run replaces the
	        // previous output.
	        FileOutputStream fileOutputStream=new FileOutputStream(file);
	        
	        for (int i=0; i < batchExt.size(); i++) {
	        	GridExtent exti = batchExt.get(i);	            
	            // Each tile is written as one WKT line, buffered by 5, ended with CRLF and encoded
	            // as UTF-8.
	            String wkt = exti.getExtentByBuffer(5).getWkt();   //加入扩边缓冲区
	            wkt=wkt+"\r\n";
	            fileOutputStream.write(wkt.getBytes("utf-8"));
	        }
	        
	        fileOutputStream.flush();                   
	        fileOutputStream.close();	
	        System.out.println("已完成输出");
        }catch (Exception ex) {
        	ex.printStackTrace();
        }
	}
	
	public static void getBBoxOfGrid() {
		String wkt = getBBoxOfTileWithBuffer("27277_5608_16");
		System.out.println(wkt);
	}
	
	/**
	 * 计算数据块图廓
	 * @param tile_code x_y_l格式的瓦片编码
	 * @return WKT
	*/
	public static String getBBoxOfTileWithBuffer(String tile_code) {
		// Expects exactly x_y_l: "27277_5608_16" gives x=27277, y=5608, l=16; fewer parts throw
		// ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException.
		String[] parts = tile_code.split("_");
		int x = Integer.parseInt(parts[0]);
		int y = Integer.parseInt(parts[1]);
		int l = Integer.parseInt(parts[2]);
		
		return getBBoxOfTileWithBuffer(x,y,l);
	}
	
	public static String getBBoxOfTileWithBuffer(int x, int y, int l) {
		// The grid takes level first, then x and y, unlike this method's x, y, l order.
		GridExtent currExtent=grid.getGridExtent(l, x, y);
        int bufferSize = 5; //扩边大小
        // The buffer is recorded on the extent and also passed to getExtentByBuffer, and the WKT
        // returned is that of the buffered extent.
        currExtent.setBufferSize(bufferSize);          
        return currExtent.getExtentByBuffer(bufferSize).getWkt();
	}
	
	/**
	 * 根据当前地区geometry，获得12级瓦片x_y_z格式的编码
	 * @param wkt
	 * @return
	 * @throws Exception
	*/
	public static String getGridExtentByGeometry(String wkt) throws Exception {
		String zone = "POLYGON ((76.1044921875 39.3662109375,76.2978515625 39.3662109375,76.2978515625 39.5595703125,76.1044921875 39.5595703125,76.1044921875 39.3662109375))";
		// A null or empty argument falls back to the fixed sample polygon above.
		if (StringUtils.isEmpty(wkt)) {
			wkt = zone;
		}
 		GeoBuffer geo = WktDecoder.DECODER.toGeoBuffer(wkt);
		// Only the first four bounding-box values are used, passed in order to the ExtentImpl
		// constructor.
		double[] minmaxCoord = geo.getBBOX();
		
		ExtentImpl ext = new ExtentImpl(minmaxCoord[0], minmaxCoord[1], minmaxCoord[2], minmaxCoord[3]);
		int level=12;	    
	    List<GridExtent> batchExt=grid.getGridExtentsByBBox(level, ext.getLeft(), ext.getBottom(), ext.getRight(), ext.getTop());
	    GridExtent targetOne = null;
	    
	    // 网格较多时取中间附近的一个，否则取第一个
	    int count = batchExt.size();	    
	    if (0 == count) {
	    	// No tile in the box yields null rather than an exception.
	    	return null;
	    }
	    // With 9 or more tiles the middle one is chosen: with 9 tiles, index 9/2 = 4.
	    if (count >= 9) {
	    	targetOne = batchExt.get(count/2);
	    }else {
	    	// Below nine tiles the first is taken; with 4 tiles, index 0.
	    	targetOne = batchExt.get(0);
	    }	 
	    
	    String tileCode = targetOne.getCodeXYL();
	    System.out.println(tileCode);	    
	    return tileCode;
	}
	
	/**
	 * min_lon,min_lat,max_lon,max_lat  => POLYGON ((left bottom,right bottom,right top,left top,left bottom))
	 * @param box
	 * @return WKT
	*/
	public static String bboxToGeometry(String box) throws Exception{
		// Parts are copied verbatim without trimming: "1,2,3,4" becomes POLYGON ((1 2,3 2,3 4,1
		// 4,1 2)); fewer than four parts throws.
		String[] parts = box.split(",");
		String left = parts[0];
		String bottom = parts[1];
		String right = parts[2];
		String top = parts[3];
		
		return "POLYGON ((" + left + " " +bottom + "," + 
				right + " "  + bottom + "," + 
				right + " "  + top + "," + 
				left + " " +top+ "," + 
				left + " " +bottom + ")"+")";
	}
	
	public static GridExtent getGridExtent(String x_y_z) {
		// The limit of 3 keeps any extra underscores in the last part, so "1_2_3_4" gives "3_4"
		// and parseInt throws.
		String[] args = x_y_z.split("_",3);
		return getGridExtent(Integer.parseInt(args[0]),
				Integer.parseInt(args[1]), Integer.parseInt(args[2]));
	}
	public static GridExtent getGridExtent(int x, int y, int level) {
		return grid.getGridExtent(level, x, y);
	}
}
