/*
 * Cuts tiles for the first layer of the data service dataSvcId over levels 6 to 11 and writes them
 * to the MongoDB tile datasource. setUp configures logging, a single dispatch thread, a pool
 * capped at 300 and accurate intersection, and fills the static client, svcmanager and tileMogoDS.
 * cutDataLayer reads those fields, so it must run after setUp; it launches a TileLayerCutTask
 * through TaskLauncher, waits on the latch and then exits the JVM.
 */
package com.alsara.debugger.cuttask;

import com.github.javaparser.utils.Log;
import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.transform.enums.LAYER_TYPE;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.model.data_source.IDataSourceInService;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.layer.ILayer;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.TileLayerCutTask;
import com.alsara.debugger.config.ConfBean;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据服务切片测试
 */
public class DataLayerCut {
	private static Logger LOG = LoggerFactory.getLogger(UpdateTask.class);
	
	static Client client;
	static MongodbDataSource tileMogoDS;
	
	/**
	 * Degree-unit quadtree grid with base512 and tdt type, the same grid as in CutSchemaV2.
	 */
	static QuadtreeGrid grid = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree, Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);
	static CountDownLatch latch;
	
	static IVectorServiceManager svcmanager;
	static IVectorService service;
	static ConfBean conf;
	
	public static void main(String[] args) {
		try {
			setUp();
			cutDataLayer();
			
		} catch (Exception e) {
			Log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * l1 and l2 give the inclusive cut range, levels 6 to 11.
	 */
	static int l1 = 6;
	static int l2 = 11;
	static String dataSvcId = "6b56d8227e7749b4a080f825b7b4d7c3";
	
	public static void setUp() throws Exception{
		System.out.println("=== before test===");
		Log4jUtil.init2();
		Log4jUtil.setShowSql(true);
		Log4jUtil.enableDiagnose(true);
		
		TileDispatchTaskManager.CUSTOM_THREAD_COUNT = 1;
		
		int poolSize = 300;
		// Only the maximum active connections is raised; the other pool defaults are left as they
		// are.
		DBPoolParameter.DEFAULT.setMaxActive(poolSize);
		
		// 相交过滤
		GlobalTileSettings.bAccurateIntersect = true;
		
		conf = new ConfBean();
		client = new Client(conf.mogoBuziDB, conf.zkUrl, conf.mapserverUrl);
		// 加载依赖的服务
		svcmanager = client.getVectorServiceManager();
		IDataSourceInService datasource = client.getDataSourcesManager().get(conf.mogoTileDbId);
		// The cast requires the datasource under conf.mogoTileDbId to be MongoDB-backed.
		tileMogoDS = (MongodbDataSource) datasource.getBean();
		
		System.out.println("=== config completed ===");
	}
	/**
	 * 对数据服务的第一个图层切片
	 */
	public static void cutDataLayer() throws Exception {
		// 数据测试
		service = svcmanager.get(dataSvcId);
		// A missing data service stops the run before any task is built.
		if (null == service)
			throw new Exception("未找到地图服务：" + dataSvcId);

		ILayer layer;
		long start = System.currentTimeMillis();

		// 取第一个图层
		layer = service.getLayerMap().values().iterator().next();
		String bbox = service.getBbox();
    	 String layerName = layer.getBean().getId(); 
		LOG.info("数据服务准备切片，图层名称："+layerName+"\n bbox: "+bbox);
		// The task name joins the layer id and the service id, and the service bbox is passed in
		// along with LAYER_TYPE.layer.
		TileLayerCutTask task = new TileLayerCutTask("数据服务：" + layerName + " " + dataSvcId, layer, grid,  tileMogoDS, l1, l2, LAYER_TYPE.layer, bbox);
		latch = new CountDownLatch(1);
		TaskLauncher.launchTask(task, latch);
		// The wait on the latch is effectively unbounded; System.exit afterwards ends the process,
		// including any threads still running.
		latch.await(10000000000l, TimeUnit.SECONDS);

		LOG.info("====== 切片测试结束 ==========");
		System.exit(0);
	}
	
}
