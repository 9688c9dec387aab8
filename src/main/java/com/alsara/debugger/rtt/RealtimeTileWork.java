/*
 * Builds one vector tile on demand for the jy30w map service and decodes it back into per-layer
 * feature counts, attribute rows and optional coordinates for logging. setUp configures logging,
 * global tile flags, threads and the DB pool, creates the Client and resolves service, failing if
 * it is absent. getTile asks TileDataService for tile x=208, y=47, z=9 on the named grid and
 * passes the bytes to printVtileData. printVtileData first fills the field-count map that the
 * VarintReader needs. VTLayerVO holds one decoded layer and is reused by TileReader.
 */
package com.alsara.debugger.rtt;

import com.alibaba.fastjson.JSON;
import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.model.data_service.FieldsConfig;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.storage.IStorageInfo;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.transform.service.impl.TileDataService;
import com.geoway.vtile.transform.tools.varint.VarintBuilder;
import com.geoway.vtile.transform.tools.varint.VarintReader;
import com.geoway.vtile.transform.tools.varint.model.LayerInfoModel;
import com.github.javaparser.utils.Log;
import com.alsara.debugger.config.ConfBean;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RealtimeTileWork
{
    private static Logger LOG = LoggerFactory.getLogger(RealtimeTileWork.class);

    static QuadtreeGrid grid  = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree, Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);
    static String gridName = "tdt_degree_base512";
    static Client client;
    static IVectorServiceManager svcmanager;
    static IVectorService service;

    static String mapName = "jy30w";
    static String layerName = "jy30w";
    static TileDataService tileSvc= new TileDataService(1);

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
            getTile();
        } catch (Exception e)
        {
            Log.error(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Prints the service's storage info as JSON, but only when it exists and reports itself
     * completed.
     */
    private static void checkTileinfo() {
        IStorageInfo tileInfo = service.getStorageInfo();
        if(null != tileInfo && tileInfo.isCompleted()){
            System.out.println("瓦片信息为："+ JSON.toJSONString(tileInfo));
        }
    }

    public static void setUp() throws Exception {
        System.out.println("=== before test===");
        Log4jUtil.init2();
        Log4jUtil.setShowSql(true);
        Log4jUtil.enableDiagnose(true);
        // Unlike QueryFeatures, accurate cutting is switched on here, while accurate intersection
        // stays off.
        GlobalTileSettings.bAccurateCut = true;
        GlobalTileSettings.bAccurateIntersect = false;

        TileDispatchTaskManager.CUSTOM_THREAD_COUNT = 1;
        GlobalTileSettings.REALTIME_TILE_THREAD_COUNT = 1;
        int poolSize = 100;
        DBPoolParameter.DEFAULT.setMinIdle(1);
        DBPoolParameter.DEFAULT.setInitialSize(1);
        DBPoolParameter.DEFAULT.setMaxActive(poolSize);


        ConfBean conf = new ConfBean();
        client = new Client(conf.mogoBuziDB, conf.redisUrl, conf.mapserverUrl, true);
        svcmanager = client.getVectorServiceManager();

        // Throwing here stops main before getTile, so later code can use service without a null
        // check.
        service = svcmanager.get(mapName);
        if(null == service)
            throw new Exception("未找到地图服务："+mapName);


        System.out.println("=== config completed ===");
    }

    private static void getTile() throws Exception {
        int x=208;int y=47;int z=9;
        String layerType = "layer";
        String filter = null;

        // The tile is requested for layerName alone, and printVtileData then wraps the returned
        // bytes under that same name.
        byte[] vtileData = tileSvc.getData(service, layerName, layerType, RealtimeTileWork.gridName, x,y,z, filter,true, 0,20000);
        LOG.info("瓦片字节数： {}", String.format("%,d", vtileData.length));
        printVtileData(vtileData, RealtimeTileWork.layerName);
    }

    private static void printVtileData(byte[] vtileData, String layerName) throws Exception {
        // Null or empty tile bytes end here, before the field map is built, so nothing is logged
        // for an empty tile.
        if(null == vtileData || 0 == vtileData.length)
            return;

        // propNumsDict must be filled before the VarintReader is built, because the reader
        // receives the per-layer field counts in its constructor.
        getFieldsMap();

        // The raw bytes are registered under layerName in a builder, and getVectorBuffer gives the
        // reader a buffer it can enumerate by layer name; builder and reader are both given the
        // same 4.
        VarintBuilder vtBuilder = new VarintBuilder(4);
        vtBuilder.addLayerBuffer(layerName, ByteBuffer.wrap(vtileData));

        VarintReader reader = new VarintReader(vtBuilder.getVectorBuffer(),4, propNumsDict);
        Map<String, VTLayerVO> layerVOs = new HashMap<>();
        for(String lyrName: reader.getAllLayerNames())
        {
            LayerInfoModel lim = reader.getLayerFeature(lyrName);
            List<String[]> attrs = reader.getLayerPro(lyrName);
            VTLayerVO lvo = new VTLayerVO();
            lvo.layerName =lyrName;
            // The feature count is taken as half the offset array length, so 10 offsets give 5
            // features.
            lvo.featureCount = lim.getOffsetArray().length/2;
            lvo.attrs = attrs;
            if(printCoords)
                lvo.coords = reader.getAllCoordinates(lyrName, 10);
            layerVOs.put(lyrName, lvo);
            lvo.print();
        }
    }

    /**
     * Builds both maps once from the service's layers and returns at once on later calls;
     * propNumsDict stores each layer's field count, so 6 configured fields give 6.
     */
    private static void getFieldsMap(){
        if(null != layerFieldsDict)
            return;

        layerFieldsDict = new LinkedHashMap<>();;
        propNumsDict = new HashMap<>();

        service.getLayerMap().forEach((name,layer) ->  {
            List<FieldsConfig> lyrFields = service.getLayerFields(layer);
            layerFieldsDict.put(name, lyrFields);
            propNumsDict.put(name, lyrFields.size());
        });
    }

    public static class VTLayerVO{
        public String layerName;
        public int featureCount;
        public List<String[]> attrs;
        public List<double[]> coords;

        public void print(){
            LOG.info("=== {}   fetureCount: {} ====", layerName, featureCount);

            // With no attribute rows only the header is logged, so coordinates are not printed
            // either; otherwise the coordinates for row i are printed only when coords has an
            // entry at i.
            if(null == attrs || 0==attrs.size())
                return;
            for(int i=0;i<attrs.size();i++)
            {
                String[] rec = attrs.get(i);
                LOG.info("{}.\t{}",i, StringUtils.join(rec,","));
                if(null != coords && coords.size()>i)
                    LOG.info("\t\tCoords=> {}", JSON.toJSONString(coords.get(i)));
            }


        }
    }
}
