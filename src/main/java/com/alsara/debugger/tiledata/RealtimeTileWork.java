/*
 * Builds one tile through the realtime tile service and prints what it holds. setUp sets
 * process-wide tile and pool settings, creates the client and looks up the map service, and throws
 * if the service is missing. getTile, checkTileinfo and getSpatialDBPoolInfo use the static client
 * and service, so setUp must run first. getTile requests one tile's bytes, and printVtileData
 * wraps them under the layer name, reads them with VarintReader using per-layer field counts
 * cached by getFieldsMap, and logs each layer's feature count, attributes and optionally
 * coordinates.
 */
package com.alsara.debugger.tiledata;

import com.alibaba.fastjson.JSON;
import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.model.data_service.FieldsConfig;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.storage.IStorageInfo;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.transform.service.impl.TileDataService;
import com.geoway.vtile.transform.tools.varint.VarintBuilder;
import com.geoway.vtile.transform.tools.varint.VarintReader;
import com.geoway.vtile.transform.tools.varint.model.LayerInfoModel;
import com.alsara.debugger.config.ConfBean;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 测试实时服务生成瓦片数据
 */
public class RealtimeTileWork {
	private static Logger LOG = LoggerFactory.getLogger(RealtimeTileWork.class);
	static QuadtreeGrid grid = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree, 
            Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);
	/**
	 * The grid is passed to getData by this name string, separately from the grid object above.
	 */
	static String gridName="tdt_degree_base512";
	
	static Client client;
	static IVectorServiceManager svcmanager;
	static IVectorService service;
	static String mapName = "myshp2";
	static TileDataService tileSvc = new TileDataService(1);
	/**
	 * Filled once by getFieldsMap: field configs per layer name, and in propNumsDict the field
	 * count per layer that VarintReader needs.
	 */
	static Map<String, List<FieldsConfig>> layerFieldsDict; 
	static Map<String, Integer> propNumsDict;
	static boolean printCoords = true;//输出geometry坐标
	
	public static void main( String[] args ){
		try {
			setUp();
			 
			getTile();
			
		} catch (Exception e) {
			LOG.error(e.getMessage());
			e.printStackTrace();
		}
    }
	
	private static void getSpatialDBPoolInfo() {
		// Reads the static client, so it fails with a NullPointerException if setUp has not run.
		HashMap<String, Object> poolMetrics = client.getPoolMetrics();
		String profilingJson = JSON.toJSONString(poolMetrics, true);
		System.out.println("数据库连接池信息：");
		System.out.println(profilingJson);
	}
	
	private static void checkTileinfo() {
		IStorageInfo tileInfo = service.getStorageInfo();  // 获得瓦片信息
		// Prints only when storage info exists and reports itself completed; otherwise nothing is
		// output.
		if (null != tileInfo) {
			if (tileInfo.isCompleted()) {
				System.out.println("瓦片信息为：" + JSON.toJSONString(tileInfo));
			}
		}
	}
	
	public static void setUp() throws Exception {
		System.out.println("=== before test===");
		Log4jUtil.init2();
		Log4jUtil.setShowSql(true);
		Log4jUtil.enableDiagnose(true);
		
		// These are static globals, so they affect every later tile request in this JVM; the
		// thread counts are pinned to 1.
		GlobalTileSettings.bAccurateCut=true;
		GlobalTileSettings.bAccurateIntersect=false;
		TileDispatchTaskManager.CUSTOM_THREAD_COUNT=1;
		GlobalTileSettings.REALTIME_TILE_THREAD_COUNT = 1;
		GlobalTileSettings.PG_FETCH_PAGESIZE =1000;
		
		int poolSize = 100;// 连接池容量
		// Mutates the shared default pool parameters before Client.create: 1 idle and 1 initial
		// connection, up to 100 active.
		DBPoolParameter.DEFAULT.setMinIdle(1);
        DBPoolParameter.DEFAULT.setInitialSize(1);
        DBPoolParameter.DEFAULT.setMaxActive(poolSize);
		ConfBean conf = new ConfBean();
		client = Client.create(conf.getBusiDBDerby(), conf.redisUrl, conf.mapserverUrl);
		svcmanager = client.getVectorServiceManager();
		service = svcmanager.get(mapName);
		// A missing service stops setup, so later methods can rely on service being non-null.
		if (null == service) {
			throw new Exception("未找到地图服务：" + mapName);
		}
		System.out.println("=== config completed ===");
	}
	
	private static void getTile() throws Exception {
		int x=206, y =47, z = 9;							
		String layerName = "myshp", layerType = "layer",filter = null;		
		// Requests tile x=206, y=47, z=9 for layer myshp with no filter.
		byte[] vtileData = tileSvc.getData(service, layerName, layerType,gridName, x, y, z, filter, true, 0, 20000);
		// "%,d" groups digits, so 20000 bytes prints as 20,000 with the default locale's
		// separator.
		LOG.info("瓦片字节数： {}", String.format("%,d", vtileData.length));
		printVtileData(vtileData, layerName);
	}
	
	private static void printVtileData(byte[] vtileData, String layerName) throws Exception {
		// Null or empty data returns before any field metadata is loaded.
		if (null == vtileData || 0 == vtileData.length) {
			return;
		}
		
		// Must run before the reader is built, since propNumsDict is passed to it.
		getFieldsMap();
		
		VarintBuilder vtBuilder=new VarintBuilder(4);
        // Wraps the raw bytes under the requested layer name so the reader sees a vector buffer
        // containing that layer.
        vtBuilder.addLayerBuffer(layerName, ByteBuffer.wrap(vtileData));
        //矢量瓦片解析
        VarintReader reader=new VarintReader(vtBuilder.getVectorBuffer(),4,propNumsDict);
        
        Map<String,VTLayerVO> layerVOs = new HashMap<>();
        for(String lyrName: reader.getAllLayerNames()) {
        	LayerInfoModel lim = reader.getLayerFeature(lyrName);        	
        	List<String[]> attrs = reader.getLayerPro(lyrName);
        	VTLayerVO lvo = new VTLayerVO();
        	lvo.layerName = lyrName;        	
        	// The offset array holds two entries per feature, so 10 entries give 5 features.
        	lvo.featureCount = lim.getOffsetArray().length / 2;
        	lvo.attrs = attrs;
        	if (printCoords) {
        		lvo.coords = reader.getAllCoordinates(lyrName, 10);
        	}
        	layerVOs.put(lyrName, lvo);
        	lvo.print();
        }
	}
	
	private static void getFieldsMap() {
		// Only layerFieldsDict is checked because both maps are created together below.
		if (null != layerFieldsDict) {
			return;
		}
		// LinkedHashMap keeps layers in the order getLayerMap iterates them.
		layerFieldsDict = new LinkedHashMap<>();
		propNumsDict = new HashMap<>();
		service.getLayerMap().forEach((name, layer)->{			
			List<FieldsConfig> lyrFields = service.getLayerFields(layer);
			layerFieldsDict.put(name, lyrFields);
			propNumsDict.put(name, lyrFields.size());
		});
	}
	
	public static class VTLayerVO {
		public String layerName;
		public int featureCount;
		public List<String[]> attrs;
		public List<double[]> coords;
		
		public void print() {
			LOG.info("=== {}   fetureCount: {} ====", layerName, featureCount);
			// Without attributes only the header line is logged, and coordinates are skipped too.
			if (null == attrs || 0 == attrs.size() ) {
				return;
			}
			
			for (int i = 0; i < attrs.size(); i++) {
				String[] rec = attrs.get(i);
				LOG.info("{}.\t{}", i, StringUtils.join(rec, ","));
				// Coordinates are matched to attribute rows by index and printed only when that
				// index exists in the coordinate list.
				if (null != coords && coords.size() > i) {
					LOG.info("\t\tCoords=> {}", JSON.toJSONString(coords.get(i)));
				}
			}
		}
	}
}
