/*
 * Restarts a map tile-cutting job for the service named in main, taking both the level range and
 * the per-level layer filters from that service's cut configuration. main sets tileSvcName, and
 * then setUp builds the client from the conf.pgBuzi settings and resolves the service and the tile
 * MongoDB source. recutTask then builds the task and waits for it. buildTask calls
 * addCutFiltersByStyle before creating the task, because that method overwrites l1 and l2 and
 * writes filters onto the shared service's layers.
 */
package com.alsara.debugger.cuttask;

import com.alibaba.fastjson.JSON;
import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.model.data_source.IDataSourceInService;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.layer.ILayer;
import com.geoway.vtile.model.vector_service.layer.Label;
import com.geoway.vtile.model.vector_service.layer.LayerBean;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;
import com.geoway.vtile.tiledispatch.task.v4.MapCutTaskV4;
import com.github.javaparser.utils.Log;
import com.alsara.debugger.buzidata.BuziUtil;
import com.alsara.debugger.config.ConfBean;
import com.alsara.debugger.config.CutConfig;
import com.alsara.debugger.filter.LayerFilter;
import com.alsara.debugger.filter.LevelFilter;
import com.alsara.debugger.grid.MyGridUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResumeCutTask {

    private static Logger LOG = LoggerFactory.getLogger(ResumeCutTask.class);

    static Client client;
    static IVectorServiceManager svcmanager;
    static IVectorService service;
    static MongodbDataSource tileMogoDS;
    static QuadtreeGrid grid = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree, Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);//tdt天地图方案
    /**
     * Created fresh in recutTask and handed to TaskLauncher along with the task.
     */
    static CountDownLatch latch;

    /**
     * Must be set before setUp, which looks the service up by this name.
     */
    static String tileSvcName;// 等待断点续采的服务
    /**
     * 配置信息
     */
    static ConfBean conf;
    /**
     * Defaults of 7 to 14, replaced by the cut configuration's range whenever a configuration is
     * loaded.
     */
    static int l1 = 7, l2 = 14;// 切片层级范围

    /**
     * 按服务样式配置，过滤图层数据
     */
    static Map<String, Map<String, String>> levelDataFilters = new HashMap<>();

    public static void main(String[] args) {
        // Set first because setUp reads it.
        tileSvcName = "hnzj";
        try {
            setUp();
            recutTask();
        } catch (Exception e) {
            Log.error(e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Uses one dispatch thread, a DB pool of at most 300 and accurate intersection. It creates the
     * client from conf.pgBuzi and throws when no service has the name in tileSvcName.
     */
    public static void setUp() throws Exception {
        System.out.println("=== before test===");
        Log4jUtil.init2();

        Log4jUtil.setShowSql(true);
        Log4jUtil.enableDiagnose(true);
        TileDispatchTaskManager.CUSTOM_THREAD_COUNT = 1;
        int poolSize = 300;
        DBPoolParameter.DEFAULT.setMaxActive(poolSize);

        GlobalTileSettings.bAccurateIntersect = true;

        conf = new ConfBean();
        client = Client.create(conf.pgBuzi, conf.redisUrl, conf.mapserverUrl);

        svcmanager = client.getVectorServiceManager();
        // 续采服务
        service = svcmanager.get(tileSvcName);
        if (null == service) {
            throw new Exception("未找到地图服务：" + tileSvcName);
        }

        IDataSourceInService datasource = client.getDataSourcesManager().get(conf.mogoTileDbId);
        // The cast expects the configured tile data source to be a MongodbDataSource; any other
        // bean type throws ClassCastException.
        tileMogoDS = (MongodbDataSource) datasource.getBean();
        System.out.println("=== config completed ===");
    }

    public static void recutTask() throws Exception {

        AbstractTileDispatchTask task = buildTask();

        latch = new CountDownLatch(1);
        // The wait below uses a 10,000,000,000-second timeout; after it the JVM exits with status
        // 0.
        TaskLauncher.launchTask(task, latch);

        latch.await(10000000000L, TimeUnit.SECONDS);

        LOG.info("====== 切片测试结束 ==========");

        System.exit(0);
    }

    /**
     * 构建切片任务对象
     */
    private static AbstractTileDispatchTask buildTask() throws Exception {
        String box = service.getBbox();
        LOG.info("地图服务 {} 的可视范围：{}", tileSvcName, MyGridUtils.bboxToGeometry(box));

        addCutFiltersByStyle();// 读取切片过滤方案
        // True only when at least one level entry was stored; with no style filters the method
        // returns before filling the map, so the task gets false.
        boolean isStyleSelected = !levelDataFilters.isEmpty();
        MapCutTaskV4 task = new MapCutTaskV4(service);
        // l1 and l2 here are the values addCutFiltersByStyle just took from the configuration.
        task.setPrehotOptions(tileMogoDS, l1, l2, isStyleSelected);
        return task;
    }

    /**
     * 按服务的切片方案设置切片层级范围，并为各图层设置过滤条件
     */
    private static void addCutFiltersByStyle() throws Exception {
        String svcId = service.getId();
        // A null or empty configuration aborts with an exception before any level or filter is
        // changed.
        String json = BuziUtil.getCutFiltersFromPG(svcId);
        if (StringUtils.isEmpty(json)) {
            throw new Exception("未找到服务" + svcId + "的切片方案");
        }

        // 解析切片过滤条件
        CutConfig cutcfg = JSON.parseObject(json, CutConfig.class);
        cutcfg.getCacheDatasourceId();
        int beginLevel = cutcfg.getCutLevel()[0];
        int endLevel = cutcfg.getCutLevel()[1];
        List<LevelFilter> filters = cutcfg.getStyleFilters();

        // 切片层级范围取切片方案中的配置
        l1 = beginLevel;
        l2 = endLevel;
        // By here l1 and l2 already hold the configuration's range, even if the filter list is
        // empty; for example, cutLevel [8, 12] makes the task cut levels 8 to 12.
        if (filters == null || filters.isEmpty()) {
            return;
        }

        final String LEVEL_SEPARATOR = "-";// 层级间隔标识
        Map<String, String> filterMap = new HashMap<>();// 存储层级和图层的过滤条件
        for (LevelFilter filter : filters) {
            String strLevel = filter.getLevel();// 层级，层级范围用间隔标识表示
            for (LayerFilter layer : filter.getLayers()) {
                String filterStr = layer.getFilter();
                if (StringUtils.isNotEmpty(filterStr)) {
                    // Double quotes become single quotes, so name="road" is stored as name='road'.
                    filterStr = filterStr.replace("\"", "'");
                }
                String layerName = layer.getLayer();// 图层名称
                // 层级过滤条件，可能是一个层级，也可能是两个层级
                if (strLevel.contains(LEVEL_SEPARATOR)) {
                    // A level such as "10-12" gives from 10 and to 12, and the filter is stored
                    // for "10", "11" and "12"; a level without "-" is stored as written. A later
                    // entry for the same level and layer overwrites an earlier one.
                    String[] levels = strLevel.split(LEVEL_SEPARATOR);
                    int from = Integer.valueOf(levels[0]);
                    int to = Integer.valueOf(levels[1]);
                    for (int i = from; i <= to; i++) {
                        filterMap.put(i + LEVEL_SEPARATOR + layerName, filterStr);

                        addFilterToMap(i + "", layerName, filterStr);
                    }
                } else {
                    filterMap.put(strLevel + LEVEL_SEPARATOR + layerName, filterStr);

                    addFilterToMap(strLevel, layerName, filterStr);
                }
            }
        }
        String jsonFilters = JSON.toJSONString(levelDataFilters, true);
        LOG.info("切片过滤条件表： {}", jsonFilters);

        // Only layer levels between beginLevel and endLevel are changed, and the lookup uses
        // Integer.toString(level), so configured levels match only in plain decimal form.
        for (String layerName : service.getLayerMap().keySet()) {
            ILayer layer =service.getLayerMap().get(layerName);
            boolean hasLabel=layer.isHaveLabel();
            Label layerLabel = layer.getLabel();
            for (Integer level : layer.getLevelMap().keySet()) {
                if (level >= beginLevel && level <= endLevel) {
                    Map<String, String> levelFilters = levelDataFilters.get(Integer.toString(level));
                    // 该层级未配置任何过滤条件时按无过滤条件处理
                    String filter = null == levelFilters ? null : levelFilters.get(layerName);
                    String labelFilter = null == levelFilters ? null : levelFilters.get(layerName + LayerBean.LABEL_SUFFIX);
                    // A level in range with neither a data nor a label entry gets the never-true
                    // filter and pushes no data; when only a label entry exists, the data filter
                    // becomes null.
                    if (null == filter && null == labelFilter) {
                        filter = "1 = 2";// 配置一个恒不成立的过滤条件，不推送数据
                    }
                    try {
                        layer.getLevelMap().get(level).setFilterExpression(filter);

                        // Label filters are put in the label's level map, created on first use and
                        // keyed by level text.
                        if (hasLabel && null != labelFilter) {
                            Map<String, String> llfilters=layerLabel.getLevelFilters();
                            if (null == llfilters) {
                                llfilters=new HashMap<String, String>();
                                layerLabel.setLevelFilters(llfilters);
                            }
                            llfilters.put(String.valueOf(level), labelFilter);
                        }
                    } catch (Exception e) {
                        // A failure on one level is logged, and the loop continues with the
                        // remaining levels and layers.
                        LOG.warn("配置过滤条件出错：", e);
                    }
                }
            }
        }
    }

    /**
     * Stores the filter under level and then layer, creating the inner map the first time a level
     * appears.
     */
    private static void addFilterToMap(String strLevel, String layerName, String filterStr) {
        Map<String, String> layerFiltersAtLevel = levelDataFilters.get(strLevel);
        if (null == layerFiltersAtLevel) {
            layerFiltersAtLevel = new HashMap<>();
            levelDataFilters.put(strLevel, layerFiltersAtLevel);
        }
        layerFiltersAtLevel.put(layerName, filterStr);
    }
}
