/*
 * Builds and runs a UTFGrid tile task for the map service in mapName over levels 7 to 12. main
 * runs setUp, which creates the client and resolves the service and a tile data source, and then
 * cutData. cutData checks that the service has storage info, registers UTFGrid settings on it and
 * builds the task against a MongoDB source opened from a second configured URL. It then waits for
 * the task and exits the JVM.
 */
package com.alsara.debugger.cuttask;

import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.model.data_source.IDataSourceInService;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.storage.IStorageInfo;
import com.geoway.vtile.model.vector_service.utfgrid.IUtfgridInfo;
import com.geoway.vtile.model.vector_service.utfgrid.UtfgridInfoBean;
import com.geoway.vtile.model.vector_service.utfgrid.UtfgridInfoShell;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.UtfgridTileCutTask;
import com.github.javaparser.utils.Log;
import com.alsara.debugger.config.ConfBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CutUtfGrid {

    private static Logger LOG = LoggerFactory.getLogger(CutUtfGrid.class);

    static QuadtreeGrid grid = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree, Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);

    static Client client;
    static IVectorService service;
    /**
     * 切片使用的数据源
     */
    static MongodbDataSource tileMogoDS;

    static String mapName = "Shp1234";
    static int l1, l2;//切片层级范围

    static Map<String, Map<String, String>> levelDataFilters = new HashMap<>();

    public static void main(String[] args) {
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

        GlobalTileSettings.bAccurateCut=true;
        GlobalTileSettings.bAccurateIntersect = false;
        GlobalTileSettings.SHOW_ERROR_DATA = true;
        // UTFGrid sync timeout is set to 1 millisecond, a global setting like the others here.
        GlobalTileSettings.UTFGRID_SYNC_TIMEOUT_MILLIS = 1;
        TileDispatchTaskManager.CUSTOM_THREAD_COUNT = 1;
        GlobalTileSettings.REALTIME_TILE_THREAD_COUNT = 1;
        int poolSize = 100;
        DBPoolParameter.DEFAULT.setMinIdle(1);
        DBPoolParameter.DEFAULT.setInitialSize(1);
        DBPoolParameter.DEFAULT.setMaxActive(poolSize);

        ConfBean conf = new ConfBean();
        client = Client.create(conf.mogoBuziDB,conf.redisUrl,conf.mapserverUrl);

        IVectorServiceManager svcmanager=client.getVectorServiceManager();
        service =  svcmanager.get(mapName);
        if(null==service){
            throw new Exception("未找到地图服务："+mapName);
        }

        IDataSourceInService datasource=client.getDataSourcesManager().get(conf.mogoTileDbId);
        tileMogoDS=(MongodbDataSource)datasource.getBean();

        System.out.println("=== config completed ===");
    }

    private static void cutData() throws Exception {
        l1 = 7;
        l2 = 13;
        IStorageInfo vtileInfo = service.getStorageInfo();
        // The service must already carry storage info; without it a RuntimeException stops the run
        // before any UTFGrid settings are added.
        if (null == vtileInfo) {
            throw new RuntimeException("地图服务未切矢量瓦片，无法提取UTF");
        }

        // The task constructor receives this range, 7 to 12.
        int l3 = 7;
        int l4 = 12;

        String mergeFields = "name";
        // UTFGrid settings with type 1 and merge field "name"; the other three arguments are null.
        UtfgridInfoBean utfgridInfoBean = new UtfgridInfoBean(1/*utfType*/, mergeFields, null, null, null);

        IUtfgridInfo utfgridInfo = new UtfgridInfoShell(client, utfgridInfoBean);
        // The settings are added to the service before the task is constructed from that service.
        service.addUtfgridInfo(utfgridInfo);

        /*任务名称*/
        String taskName =  mapName;
        ConfBean conf = new ConfBean();

        // Replaces the data source resolved in setUp with one opened from mogoTileDbUrl2; the task
        // is given this new source.
        tileMogoDS = new MongodbDataSource(conf.mogoTileDbUrl2);

        UtfgridTileCutTask task = new UtfgridTileCutTask(taskName, service, tileMogoDS, l3, l4);

        // Uses the data service id of the first layer the layer map's iterator returns; an empty
        // layer map throws NoSuchElementException, and with several layers the choice follows the
        // map's iteration order.
        String layerdataId = service.getLayerMap().values().iterator().next().getDataServiceId();
        task.setPickDataServiceId(layerdataId);

        CountDownLatch latch = new CountDownLatch(1);

        TaskLauncher.launchTask(task, latch);

        // Blocks on the latch with a 10,000,000,000-second timeout, then logs and exits the JVM
        // with status 0.
        latch.await(10000000000L, TimeUnit.SECONDS);

        LOG.info("====== 切片测试结束 ==========");

        System.exit(0);
    }
}
