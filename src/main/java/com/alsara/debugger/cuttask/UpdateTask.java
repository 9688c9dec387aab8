/*
 * Command-line entry that connects to the tile services with ConfBean settings, looks up a named
 * vector service and runs one incremental tile update for one layer over a fixed rectangle. State
 * lives in static fields. main must set tileSvcName before setUp, and setUp must fill client,
 * svcmanager, service and tileMogoDS before updateTask reads service and grid. updateTask hands
 * the task to TaskLauncher with a one-count latch and blocks until the task's success or error
 * callback releases it, then ends the JVM.
 */
package com.alsara.debugger.cuttask;

import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.model.data_source.IDataSourceInService;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.update.TileServerUpdateTask;
import com.github.javaparser.utils.Log;
import com.alsara.debugger.config.ConfBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateTask {
    private static Logger LOG = LoggerFactory.getLogger(UpdateTask.class);
    static Client client;

    static IVectorServiceManager svcmanager;
    static IVectorService service;

    static MongodbDataSource tileMogoDS;

    /**
     * Quadtree grid in degree units with base512 and tdt, built with the same parameters as the
     * other grid users in this code.
     */
    static QuadtreeGrid grid = GridManager
            .getQuadtreeGrid(Constants.GRID_UNIT.degree, Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);

    /**
     * Recreated on each updateTask call with a count of one.
     */
    static CountDownLatch latch;

    static String tileSvcName;

    static ConfBean conf;

    static int l1 = 7;
    static int l2 = 14;
    static Map<String, Map<String, String>> levelDataFilters = new HashMap<>();

    public static void main(String[] args) {
        try {
            // Must be set before setUp, because setUp looks the service up by this name.
            tileSvcName = "zjvmap_2023_net";
             setUp();
            // 执行任务
            updateTask();
        } catch (Exception e) {
            // A failure in setup or update is printed and main returns normally. A successful run
            // instead ends through System.exit inside updateTask.
            Log.error(e.getMessage());
            e.printStackTrace();
        }
    }

    public static void setUp() throws Exception {
        System.out.println("=== before test===");
        //init log
        com.geoway.vtile.diagnose.Log4jUtil.init2();
        Log4jUtil.setShowSql(true);
        Log4jUtil.enableDiagnose(true);
        //init thread count
        TileDispatchTaskManager.CUSTOM_THREAD_COUNT = 1;
        //设置数据库连接池
        int poolSize = 300;
        // Applied to the default pool parameters before Client.create, which runs a few lines
        // later.
        DBPoolParameter.DEFAULT.setMaxActive(poolSize);
        GlobalTileSettings.bAccurateIntersect = true;
        conf = new ConfBean();
        client = Client.create(
                conf.mogoBuziDB,
                conf.redisUrl,
                conf.mapserverUrl
        );
        svcmanager = client.getVectorServiceManager();
        service = svcmanager.get(tileSvcName);
        // Fails fast on an unknown name, so updateTask never works with a null service.
        if (null == service) {
            throw new Exception("未找到地图服务：" + tileSvcName);
        }
        IDataSourceInService datasource = client.getDataSourcesManager().get(conf.mogoTileDbId);
        // Assumes the configured tile data source is a MongodbDataSource; any other bean type
        // throws ClassCastException, and an unknown id makes datasource null.
        tileMogoDS = (MongodbDataSource) datasource.getBean();
        System.out.println("=== config completed ===");
    }

    public static void updateTask() throws Exception {
        long timestamp = System.currentTimeMillis();
        String layerName = "面状居民地";
        // A closed rectangle ring of five points, first equal to last, spanning longitude 119.4726
        // to 119.4987 and latitude 29.5063 to 29.5261.
        String wkt = "POLYGON((119.47264948791 29.506271190054, 119.47264948791 29.526055163747003, 119.49869910187 29.526055163747003, 119.49869910187 29.506271190054, 119.47264948791 29.506271190054))";
        // Keyed by layer name, each layer maps to a list of WKT geometries; here there is one
        // layer with one polygon.
        Map<String, List<String>> wktMap = new HashMap<>();
        List<String> wktList = new ArrayList<>();
        wktList.add(wkt);
        wktMap.put(layerName, wktList);
        TileServerUpdateTask task = new TileServerUpdateTask(
                service.getId(),
                service,
                grid,
                wktMap,
                timestamp
        );
        // 设置将旧瓦片删除
        boolean isUpdateRemoveOldTile = false;
        if (isUpdateRemoveOldTile) {
            task.setRemoveOldTile(true);
        }
        // A count of one matches the single countDown that either the success or the error
        // callback makes.
        latch = new CountDownLatch(1);
        TaskLauncher.launchTask(task, latch);
        // The timeout is effectively unlimited, so this returns once a callback releases the
        // latch. System.exit then ends the process even if non-daemon threads are still running.
        latch.await(10000000000L, TimeUnit.SECONDS);
        LOG.info("====== 切片测试结束 ==========");
        System.exit(0);
    }
}
