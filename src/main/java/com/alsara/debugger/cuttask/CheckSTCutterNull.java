/*
 * Connects a client to the configured business database, Redis and map server, then looks up the
 * vector service named by tileSvcName. It prints that service's JSON and builds a server tile
 * cutter cell for it, so cutter initialisation can be run on its own. setUp must run before
 * testTileCutterCellInit, because it fills the static client, manager and service fields that the
 * test reads.
 */
package com.alsara.debugger.cuttask;

import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.tiledispatch.executor.DoubleQueueExecutor;
import com.geoway.vtile.transform.cell.ServerTileCutterCell;
import com.alsara.debugger.config.ConfBean;
import com.alsara.debugger.metadata.CheckMapState;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckSTCutterNull {
	private static Logger logger = LoggerFactory.getLogger(CheckMapState.class);

	static Client client;
	static IVectorServiceManager svcmanager;
	static IVectorService service;

	static String tileSvcName = "myshp";

	public static void setUp(String args[]) throws Exception {
		System.out.println("=== before test===");
		Log4jUtil.init2();
		Log4jUtil.setShowSql(true);
		Log4jUtil.enableDiagnose(true);

		int poolSize = 200;
		// Changes the shared default pool parameters before Client.create runs, so anything built
		// from them afterwards sees the limit of 200.
		DBPoolParameter.DEFAULT.setMaxActive(poolSize); 

		ConfBean bean = new ConfBean(); 
		String mogoBuziDB = bean.mogoBuziDB; 
		String zkUrl = bean.redisUrl;
		String mapserverUrl = bean.mapserverUrl;
		client = Client.create(mogoBuziDB, zkUrl, mapserverUrl);

		svcmanager = client.getVectorServiceManager();

		// A null result means no service with that name exists; the check below turns it into an
		// exception, so main stops before the test runs.
		service = svcmanager.get(tileSvcName);
		if (null == service) {
			throw new Exception("未找到地图服务：" + tileSvcName);
		}

		System.out.println("=== config completed ===");
	}

	public static void main(String args[]) {
		try {
			setUp(args);
			testTileCutterCellInit();
		} catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
	}
 

	private static void testTileCutterCellInit() throws Exception {
		String json = svcmanager.getJSON(tileSvcName); 
		System.out.println(json);

		// The cell gets a two-thread executor; main level 7 and down 5 are set before init is
		// called.
		ExecutorService tpool = new DoubleQueueExecutor(2);
		ServerTileCutterCell stcell = new ServerTileCutterCell(service, tpool);
		stcell.setMainLevel(7);
		stcell.setDown(5);
		stcell.init();
	}
}
