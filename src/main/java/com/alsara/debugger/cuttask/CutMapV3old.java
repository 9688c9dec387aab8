/*
 * Debug entry point that cuts vector tiles for one named map service over a range of levels. setUp
 * writes global tile flags, thread counts and pool sizes, builds a Client, then looks up the
 * service and the tile MongoDB data source. cutMap wraps these in a TileServerCutTask on a fixed
 * quadtree grid, and run launches it, waits on a latch and exits the JVM. Static fields carry
 * state from setUp to cutMap, so setUp must come first.
 */
package com.alsara.debugger.cuttask;

import com.github.javaparser.utils.Log;
import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.TileServerCutTask;
import com.alsara.debugger.config.ConfBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CutMapV3old {
    private static Logger LOG = LoggerFactory.getLogger(CutSchemaV2.class);
    /**
     * Built once when the class loads and passed to the task in cutMap.
     */
    static QuadtreeGrid grid = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree, Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);

    static Client client;
    static IVectorService service;
    static MongodbDataSource tileMogoDS;

    static String mapName = "z37";
    static int l1;
    static int l2;
    static Map<String, Map<String,String>> levelDataFilters = new HashMap<>();

    public static void main(String[] args) {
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
        // These global static settings are written before the task exists, with accurate cutting
        // and intersection off and a single worker thread.
        GlobalTileSettings.bAccurateCut = false;
        GlobalTileSettings.bAccurateIntersect = false;
        GlobalTileSettings.UTFGRID_SYNC_TIMEOUT_MILLIS=1000;
        TileDispatchTaskManager.CUSTOM_THREAD_COUNT=1;
        GlobalTileSettings.RTT_THREAD_COUNT=1;

        int poolSize = 100;
        // The pool starts with one connection and keeps at least one idle, growing to at most 100
        // active.
        DBPoolParameter.DEFAULT.setMinIdle(1);
        DBPoolParameter.DEFAULT.setInitialSize(1);
        DBPoolParameter.DEFAULT.setMaxActive(poolSize);
        ConfBean conf = new ConfBean();
        client = new Client(conf.mogoBuziDB, conf.zkUrl, conf.mapserverUrl);

        IVectorServiceManager svcmanager = client.getVectorServiceManager();
        service = svcmanager.get(mapName);
        // A missing service aborts setUp, and main then prints the exception, so cutMap never
        // runs.
        if (null == service) {
            throw new Exception("未找到地图服务：" + mapName);
        }

        // The cast throws ClassCastException if the bean configured under this id is not a
        // MongodbDataSource.
        tileMogoDS = (MongodbDataSource) client.getDataSourcesManager().get(conf.mogoTileDbId).getBean();

        System.out.println("=== config completed ===");
    }

    private static void cutMap() throws Exception {
        // The level range 4 to 9 is passed to the task constructor as l1 and l2.
        l1 = 4;
        l2 = 9;
        // Set after setUp and before the task is built, so it overrides any earlier value of this
        // global.
        GlobalTileSettings.DB_QUERY_TIMEOUT_SECONDS=1;

        TileServerCutTask task = new TileServerCutTask(service.getId(), service, grid, tileMogoDS, l1, l2);
        run(task);

    }


    private static void run(TileServerCutTask task) throws InterruptedException {
        // The latch starts at 1 and is handed to TaskLauncher together with the task.
        CountDownLatch latch = new CountDownLatch(1);
        TaskLauncher.launchTask(task, latch);
        // A timeout of 10,000,000,000 seconds is roughly 317 years, so the wait has no practical
        // limit; the boolean result is ignored.
        latch.await(10000000000L, TimeUnit.SECONDS);
        LOG.info("====== 切片测试结束 ==========");
        // exit(0) ends the JVM even if pool or worker threads are still alive, and it reports
        // success whatever the task's outcome.
        System.exit(0);
    }

}
