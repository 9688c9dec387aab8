/*
 * Runs a parallel cut of the map service named by mapName and writes the tiles to a MongoDB data
 * source, then waits for the cut to finish. main calls setUp first, which sets the global tiling
 * flags and pool sizes, builds a Postgres URL with the credentials embedded and creates the
 * client. It then calls cutMap, which builds the task, launches it through TaskLauncher with a
 * latch and blocks on that latch. All state lives in static fields that setUp fills before cutMap
 * reads them.
 */
package com.alsara.debugger.cuttask;

import com.geoway.vtile.cluster.tasks.ParallelCutTask;
import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;
import com.github.javaparser.utils.Log;
import com.alsara.debugger.config.ConfBean;
import com.alsara.debugger.grid.MyGridUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterCutTask {
	private static Logger LOG = LoggerFactory.getLogger(ClusterCutTask.class);

	static QuadtreeGrid grid = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree, Constants.GRID_BASE.base512,
			Constants.GRID_TYPE.tdt);

	static Client client;

	static IVectorService service;
	static MongodbDataSource tileMogoDS;

	static String mapName = "hdfull"; 
	static int l1, l2;

	static Map<String, Map<String, String>> levelDataFilters = new HashMap<String, Map<String, String>>();  

	public static void main(String args[]) {
		try {
			setUp();
			cutMap(); 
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
		// These are global statics, so the single-thread settings apply to every task created
		// later in this JVM, not just this one.
		TileDispatchTaskManager.CUSTOM_THREAD_COUNT = 1;
		GlobalTileSettings.REALTIME_TILE_THREAD_COUNT = 1;

		int poolSize = 100;
		DBPoolParameter.DEFAULT.setMinIdle(1);
		DBPoolParameter.DEFAULT.setInitialSize(1);
		DBPoolParameter.DEFAULT.setMaxActive(poolSize);

		ConfBean conf = new ConfBean(); 
		String url = "jdbc:postgresql://" + conf.buziPgUrl; 
		String username = conf.buziPgUser;
		String password = conf.buziPgPwd;

		// put the credentials right after the scheme part of the URL
		int index = url.indexOf("://") + 3; 
		String pgUrl = url.substring(0, index) + username + ":" + password + "@" + url.substring(index);
		client = Client.create(pgUrl, conf.redisUrl, conf.mapserverUrl); 

		IVectorServiceManager svcmanager = client.getVectorServiceManager();
		service = svcmanager.get(mapName);
		if (null == service) {
			throw new Exception("未找到地图服务：" + mapName);
		}

		// The cast assumes the source registered under mogoTileDbId is a MongoDB source; any other
		// bean type throws ClassCastException, and a null from get fails with
		// NullPointerException.
		tileMogoDS = (MongodbDataSource) client.getDataSourcesManager().get(conf.mogoTileDbId).getBean();

		System.out.println("=== config completed ===");
	} 
 
	private static void cutMap() throws Exception { 
		// l1 and l2 are static so that both builders can read them, which means they must be
		// assigned before a builder is called.
		l1 = 8; 
		l2 = 16; 
 
		AbstractTileDispatchTask task = buildTaskV4NoFilter(); 
		CountDownLatch latch = new CountDownLatch(1);
		TaskLauncher.launchTask(task, latch); 
		// The timeout is effectively unbounded, and await's boolean result is ignored, so a
		// timeout would also fall through to the exit below.
		latch.await(10000000000l, TimeUnit.SECONDS);

		LOG.info("====== 切片测试结束 ==========");
		// Ends the JVM even if executor or pool threads are still alive, which would otherwise
		// keep the process running after the cut.
		System.exit(0);
	}
   
	private static AbstractTileDispatchTask buildTaskV4NoFilter() throws Exception {
		String box = service.getBbox();
		LOG.info("地图服务 {} 的可见范围：{}", mapName, MyGridUtils.bboxToGeometry(box));
 
		ParallelCutTask task = new ParallelCutTask(service);
		// The final argument is false here; the builder below is otherwise identical and passes
		// true.
		task.setPrehotOptions(tileMogoDS, l1, l2, false);
		task.setEnableBatchLevel(true);
		return task;
	} 

	@SuppressWarnings("unused")
	private static AbstractTileDispatchTask buildTaskWithStyleFilter() throws Exception {
		String box = service.getBbox();
		LOG.info("地图服务 {} 的可见范围：{}", mapName, MyGridUtils.bboxToGeometry(box));
		ParallelCutTask task = new ParallelCutTask(service);
		task.setPrehotOptions(tileMogoDS, l1, l2, true);
		task.setEnableBatchLevel(true);
		return task;
	}

}
