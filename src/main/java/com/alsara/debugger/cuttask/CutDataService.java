/*
 * Cuts one layer of a data service, found by its id, into tiles and stores them in a MongoDB data
 * source, using 2 and 8 as the level bounds. setUp applies the same global tiling flags and pool
 * settings as the cluster launcher, creates the client from the configured business database, and
 * fills the static service and tile-store fields. cutData then builds a TileLayerCutTask over the
 * class's quadtree grid, launches it with a latch, waits on it and exits.
 */
package com.alsara.debugger.cuttask;

import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.layer.ILayer;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.TileLayerCutTask;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;
import com.geoway.vtile.transform.enums.LAYER_TYPE;
import com.github.javaparser.utils.Log;
import com.alsara.debugger.config.ConfBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CutDataService {
	private static Logger LOG = LoggerFactory.getLogger(CutDataService.class);

	/**
	 * A degree-unit quadtree grid with base 512, built once at class load and passed to the layer
	 * cut task.
	 */
	static QuadtreeGrid grid = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree, Constants.GRID_BASE.base512,
			Constants.GRID_TYPE.tdt);

	static Client client;

	static IVectorService service;
	static MongodbDataSource tileMogoDS;

	/**
	 * In the code shown this is used only as the task name; the service itself is looked up by
	 * dataServiceId.
	 */
	static String dataServiceName = "cut_matview";
	static String dataServiceId = "8b6ec26fe21f403b8e866311fe918407";
	static int l1, l2;

	static Map<String, Map<String, String>> levelDataFilters = new HashMap<String, Map<String, String>>();

	public static void main(String args[]) {
		try {
			setUp();
			cutData();
		} catch (Exception e) {
			Log.error(e.getMessage());
			e.printStackTrace();
		}
	}

	public static void setUp() throws Exception {
		System.out.println("=== before test===");
		Log4jUtil.init2();
		Log4jUtil.setShowSql(true);
		Log4jUtil.enableDiagnose(true);

		GlobalTileSettings.bAccurateCut = true;
		GlobalTileSettings.bAccurateIntersect = false;
		GlobalTileSettings.SHOW_ERROR_DATA = true;
		TileDispatchTaskManager.CUSTOM_THREAD_COUNT = 1;
		GlobalTileSettings.REALTIME_TILE_THREAD_COUNT = 1;

		int poolSize = 100;
		DBPoolParameter.DEFAULT.setMinIdle(1);
		DBPoolParameter.DEFAULT.setInitialSize(1);
		DBPoolParameter.DEFAULT.setMaxActive(poolSize);

		ConfBean conf = new ConfBean();
		client = Client.create(conf.mogoBuziDB, conf.redisUrl, conf.mapserverUrl);

		IVectorServiceManager svcmanager = client.getVectorServiceManager();

		// The lookup key is the service id rather than a name; a null result is turned into an
		// exception that stops main.
		service = svcmanager.get(dataServiceId);
		if (null == service) {
			throw new Exception("未找到对应的地图服务：" + dataServiceId);
		}

		tileMogoDS = (MongodbDataSource) client.getDataSourcesManager().get(conf.mogoTileDbId).getBean();

		System.out.println("=== config completed ===");
	}

	private static void cutData() throws Exception {
		l1 = 2;
		l2 = 8;
 
		// Takes the layer that comes first in the map's iteration order, so a service with several
		// layers has only one of them cut, and an empty map throws NoSuchElementException.
		ILayer layer = service.getLayerMap().values().iterator().next();
		String taskName = dataServiceName;
		String bbox = service.getBbox();
		// The task gets the service bbox together with the grid, tile store and level bounds l1
		// and l2, which must already be set.
		AbstractTileDispatchTask task = new TileLayerCutTask(taskName,
				layer, grid, tileMogoDS, l1, l2, LAYER_TYPE.layer, bbox);
		task.setResume(false);
 
		CountDownLatch latch = new CountDownLatch(1);
		TaskLauncher.launchTask(task, latch);
		// Blocks until the latch reaches zero or the near-unbounded timeout passes; await's
		// boolean result is not checked.
		latch.await(10000000000l, TimeUnit.SECONDS);

		LOG.info("====== 切片测试结束 ==========");

		// Forces the JVM to stop so that worker threads left alive by the task cannot keep it
		// running.
		System.exit(0);
	}
}
