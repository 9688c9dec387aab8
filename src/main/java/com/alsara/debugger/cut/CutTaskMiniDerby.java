/*
 * Performs the same prewarm-cut run as the PostgreSQL variant, but creates the Client against a
 * Derby network database URL and cuts map service "s" over levels 4 to 8. main runs setUp, which
 * handles logging, GDAL, global flags, a custom thread count of 4, pool defaults and the Client,
 * and then runs cutMap. cutMap resolves the service and builds a MapCutTaskMini from the first
 * data service's data source. It then launches the task through TaskLauncher and waits on a latch
 * before exiting. Static fields pass the client, service, map name and levels between the steps.
 */
package com.alsara.debugger.cut;

import com.geoway.vtile.commons.conf.CacheConfig;
import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.gdal.GDALInitializer;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.model.data_service.IDataService;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;
import com.geoway.vtile.tiledispatch.task.v4.MapCutTaskMini;
import com.github.javaparser.utils.Log;
import com.alsara.debugger.config.ConfBean;
import com.alsara.debugger.tiledata.MyGridUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 测试瓦片预热任务的执行
 */
public class CutTaskMiniDerby {
    private static Logger LOG = LoggerFactory.getLogger(CutTaskMiniDerby.class);
    static QuadtreeGrid grid = GridManager.getQuadtreeGrid(
            Constants.GRID_UNIT.degree,
            Constants.GRID_BASE.base512,
            Constants.GRID_TYPE.tdt);
    static Client client;
    static IVectorService service;
    static String mapName = "";
    static int l1, l2;

    public static void main(String[] args) {

        try {
            setUp();
            // Runs only if setUp succeeded; an exception in either step skips System.exit, so main
            // simply returns.
            cutMap();
        } catch (Exception e) {
            Log.error(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 用于初始化测试环境
     *
     * @throws Exception 初始化失败时抛出
     */
    public static void setUp() throws Exception {
        System.out.println("=== before test===");

        Log4jUtil.init2();
        Log4jUtil.setShowSql(true);
        Log4jUtil.enableDiagnose(true);
        GDALInitializer.initLibraries();
        GlobalTileSettings.SHOW_ERROR_DATA = true;
        CacheConfig.ENABLE_META_HTABLE_CACHE = true;
        TileDispatchTaskManager.CUSTOM_THREAD_COUNT = 4;
        int poolSize = 100;
        DBPoolParameter.DEFAULT.setMinIdle(1);
        DBPoolParameter.DEFAULT.setInitialSize(1);
        DBPoolParameter.DEFAULT.setMaxActive(poolSize);
        ConfBean conf = new ConfBean();
        // 业务数据库
        client = Client.create(conf.getBusiDBDerby(), conf.redisUrl, conf.mapserverUrl);

        System.out.println("=== config completed ===");
    }

    private static void cutMap() throws Exception {
        // 地图
        mapName = "s";
        l1 = 4;
        l2 = 8;
        IVectorServiceManager svcmanager = client.getVectorServiceManager();
        service = svcmanager.get(mapName);
        // A null result aborts the run before any task is built.
        if (null == service)
            throw new Exception("未找到地图服务：" + mapName);

        AbstractTileDispatchTask task = buildMapTask();
        CountDownLatch latch = new CountDownLatch(1);
        // 同步等待切片任务结束
        TaskLauncher.launchTask(task, latch);
        // Blocks until the task's success or error callback counts the latch down; the huge
        // timeout is in effect no limit.
        latch.await(10000000000l, TimeUnit.SECONDS);
        LOG.info("====== 切片测试结束 ==========");
        System.exit(0);
    }

    /**
     * 构建地图切片任务
     */
    private static AbstractTileDispatchTask buildMapTask() throws Exception {
        String box = service.getBbox();
        LOG.info("地图服务 {} 的可见范围：{}", mapName, MyGridUtils.bboxToGeometry(box));
        List<String> dataServiceIds = service.getDataServiceIds();
        // Takes only the first id, and an empty list throws here; that dataset's data source is
        // what the cut reads from.
        IDataService dataset = (IDataService) client.getDataServiceManager().get(dataServiceIds.get(0));
        String dsid = dataset.getDataSourceId();

        MapCutTaskMini task = new MapCutTaskMini(service);
        // Passes the data source id and the 4-to-8 level range kept in l1 and l2.
        task.setPrehotOptions(dsid, l1, l2, false);
        task.setEnableBatchLevel(true);
        return task;
    }

}
