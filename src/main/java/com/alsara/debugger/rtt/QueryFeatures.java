/*
 * Connects through a Client, looks up the vector map service named by mapName, and asks
 * DataSetService for the features of one layer inside a fixed polygon. setUp sets diagnostic
 * logging, global tile flags, single-thread counts and the default DB pool before building the
 * Client. It fails fast when the service is missing, so queryAll can use service and
 * dataSetService without null checks. The returned bytes are logged as a size and as text.
 */
package com.alsara.debugger.rtt;

import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.model.data_service.FieldsConfig;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.transform.service.IDataSetService;
import com.geoway.vtile.transform.service.impl.DataSetService;
import com.github.javaparser.utils.Log;
import com.alsara.debugger.config.ConfBean;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryFeatures
{
    private static Logger LOG = LoggerFactory.getLogger(QueryFeatures.class);

    static QuadtreeGrid grid  = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree, Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);
    static String gridName = "tdt_degree_base512";
    static Client client;
    static IVectorServiceManager svcmanager;
    static IVectorService service;

    static String mapName = "points";
    static String layerName = "points";
    static IDataSetService dataSetService ;

    //key - layername valuelist字段列表（字段名及类型）
    static Map<String, List<FieldsConfig>> layerFieldsDict;
    //key - layername    value - 返回字段数
    static Map<String, Integer> propNumsDict;

    static boolean printCoords = true;

    public static void main( String[] args )
    {
        try
        {
            setUp();
            queryAll();
        } catch (Exception e)
        {
            Log.error(e.getMessage());
            e.printStackTrace();
        }
    }

    public static void setUp() throws Exception {
        System.out.println("=== before test===");
        Log4jUtil.init2();
        Log4jUtil.setShowSql(true);
        Log4jUtil.enableDiagnose(true);
        GlobalTileSettings.bAccurateCut = false;
        GlobalTileSettings.bAccurateIntersect = false;

        // Thread counts and the default pool limits (one initial and one minimum idle connection,
        // at most poolSize active) are set before the Client is created below.
        TileDispatchTaskManager.CUSTOM_THREAD_COUNT = 1;
        GlobalTileSettings.REALTIME_TILE_THREAD_COUNT = 1;
        int poolSize = 10;
        DBPoolParameter.DEFAULT.setMinIdle(1);
        DBPoolParameter.DEFAULT.setInitialSize(1);
        DBPoolParameter.DEFAULT.setMaxActive(poolSize);

        ConfBean conf = new ConfBean();
        // ConfBean supplies the three connection settings the Client is built from.
        client = new Client(conf.mogoBuziDB, conf.redisUrl, conf.mapserverUrl, true);
        svcmanager = client.getVectorServiceManager();

        service = svcmanager.get(mapName);
        if(null == service)
            throw new Exception("未找到地图服务："+mapName);
        dataSetService = new DataSetService();
        System.out.println("=== config completed ===");
    }

    private static void queryAll() throws Exception {
        String layerType = "layer";
        String filter = null;
        // A WKT ring of five points whose first and last match closes a square: 100.46337890625 -
        // 100.36669921875 = 0.0966796875 degrees wide, and the same height from latitude
        // 24.86865234375 to 24.96533203125.
        String spatialFilter ="POLYGON ((100.36669921875 24.86865234375,100.46337890625 24.86865234375,100.46337890625 24.96533203125,100.36669921875 24.96533203125,100.36669921875 24.86865234375))";
        int nOffset = 0;
        int nLimit = 1;
        String fields = null;
        String ids = null;
        int level = 7;
        boolean withGeometry = true;
        boolean withExtent = false;
        boolean withCenter =false;

        // The arguments are positional, so swapping two of the same type, such as nOffset and
        // nLimit or the three booleans, still compiles but changes the request.
        byte[]  vtileData = dataSetService.getDataSetData(service, layerName, filter, spatialFilter, fields, ids ,nOffset, nLimit, level, withGeometry, withExtent, withCenter);
        // The byte count is formatted with grouping, so 12345 logs as 12,345; the next line
        // decodes the same bytes with the platform default charset.
        LOG.info("要素查询返回字节数： {}", String.format("%,d", vtileData.length));
        LOG.info("要素查询结果：\r\n {}", new String(vtileData));
    }
}
