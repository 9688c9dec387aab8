/*
 * Reads one stored vector tile from MongoDB and logs every layer it holds. setUp builds the Client
 * and resolves the tile store from conf.mogoTileDbId. printTileInfo looks up the document at x=52,
 * y=11, z=7 in the collection named mapSvcName, takes its fdata1 binary and hands it to
 * printVtileData. Decoding needs per-layer field counts, which getFieldsMap reads from the map
 * service of the same name, so main sets mapSvcName before anything else runs.
 */
package com.alsara.debugger.rtt;

import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.model.Constants;
import com.geoway.vtile.model.data_service.FieldsConfig;
import com.geoway.vtile.model.data_source.IDataSourceInService;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.resources.MongodbDao;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.transform.tools.varint.VarintReader;
import com.geoway.vtile.transform.tools.varint.model.LayerInfoModel;
import com.github.javaparser.utils.Log;
import com.alsara.debugger.config.ConfBean;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.types.Binary;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TileReader
{
    private static Logger LOG = LoggerFactory.getLogger(TileReader.class);

    static Client client;
    static String mapSvcName;
    static MongodbDataSource tileMogoDS;

    //key - layername valuelist字段列表（字段名及类型）
    static Map<String, List<FieldsConfig>> layerFieldsDict;
    //key - layername    value - 返回字段数
    static Map<String, Integer> propNumsDict;

    static boolean printCoords = false;

    public static void main( String[] args )
    {
        mapSvcName = "nullfilter";
        try
        {
            setUp();
            printTileInfo();

        } catch (Exception e)
        {
            Log.error(e.getMessage());
            e.printStackTrace();
        }
    }

    private static void setUp() throws Exception {
        System.out.println("=== before test===");
        Log4jUtil.init2();
        Log4jUtil.setShowSql(true);
        Log4jUtil.enableDiagnose(true);

        ConfBean conf = new ConfBean();
        client = new Client(conf.mogoBuziDB, conf.redisUrl, conf.mapserverUrl, true);
        IDataSourceInService datasource = client.getDataSourcesManager().get(conf.mogoTileDbId);
        // The data source bean is cast to MongodbDataSource, so a tile store of another kind
        // throws ClassCastException here.
        tileMogoDS = (MongodbDataSource)datasource.getBean();

        System.out.println("=== config completed ===");
    }


    private static void printTileInfo() throws Exception {
        String url = tileMogoDS.getUri();
        System.out.println("瓦片库地址："+url);

        String collectionName = mapSvcName;
        MongodbDao dao = tileMogoDS.factory().getDao(collectionName);
        Document query = new Document();
        int x=52;
        int y=11;
        int z=7;
        // The query matches the fx, fy and flevel fields exactly; a null result ends the method
        // right after the existence line is printed.
        query.put("fx",x);
        query.put("fy",y);
        query.put("flevel",z);

        Document tile = dao.findone(query);
        System.out.println("查找瓦片存在："+(tile!=null));
        if(null == tile)
            return;
        // The payload is read from the fdata1 field as a BSON Binary and unwrapped to bytes, which
        // are then checked for emptiness.
        Binary  bin = (Binary)tile.get("fdata1");
        byte[] vtileData = bin.getData();
        if(null == vtileData || 0 == vtileData.length){
            System.err.println("瓦片数据为空");
            return;
        }
        System.out.println("瓦片字节数："+vtileData.length);

        // 全部图层
        printVtileData(vtileData, null);
    }

    /**
     * The stored bytes go straight to VarintReader without a VarintBuilder, and every layer name
     * the reader finds is decoded.
     */
    private static void printVtileData(byte[] vtileData, String layerName) throws Exception {
        if(null == vtileData || 0 == vtileData.length)
            return;

        getFieldsMap();

        VarintReader reader = new VarintReader(ByteBuffer.wrap(vtileData),4, propNumsDict);
        int layerOrder = 1;
        Map<String, RealtimeTileWork.VTLayerVO> layerVOs = new HashMap<>();
        for(String lyrName: reader.getAllLayerNames())
        {
            LayerInfoModel lim = reader.getLayerFeature(lyrName);
            List<String[]> attrs = reader.getLayerPro(lyrName);
            RealtimeTileWork.VTLayerVO lvo = new RealtimeTileWork.VTLayerVO();
            lvo.layerName =lyrName;
            // As in RealtimeTileWork, half the offset array length is taken as the feature count.
            lvo.featureCount = lim.getOffsetArray().length/2;
            lvo.attrs = attrs;
            if(printCoords)
                lvo.coords = reader.getAllCoordinates(lyrName, 10);
            layerVOs.put(lyrName, lvo);

            // layerOrder is post-incremented inside the println, so the log line subtracts one to
            // print the same number: the first layer shows 1 twice and leaves the counter at 2.
            System.out.println("\nlayer - "+ layerOrder++);
            LOG.info("layer - {}", layerOrder -1);
            lvo.print();
        }
    }

    private static void getFieldsMap(){
        if(null != layerFieldsDict)
            return;

        layerFieldsDict = new LinkedHashMap<>();;
        propNumsDict = new HashMap<>();

        // The service is looked up by mapSvcName, the same name that picks the tile collection, so
        // the field counts and the tiles are keyed alike.
        IVectorService service =  client.getVectorServiceManager().get(mapSvcName);

        service.getLayerMap().forEach((name,layer) ->  {
            List<FieldsConfig> lyrFields = service.getLayerFields(layer);
            layerFieldsDict.put(name, lyrFields);
            propNumsDict.put(name, lyrFields.size());

            // 如果存在注记, 注记图层也登记字段列表及字段数
            if(layer.isHaveLabel()){
                // Reassigning the lambda parameter changes only the key used below, so a layer
                // named roads is also registered as roads_注记 with the same field list.
                name +="_注记";
                layerFieldsDict.put(name, lyrFields);
                // For area labels the count stored here is replaced just below by one more, so 5
                // fields become 6.
                propNumsDict.put(name, lyrFields.size());

                // 如果是面状注记, 增加几何字段数量
                if(Constants.LABEL_TYPE.area == layer.getLabel().getType())
                    propNumsDict.put(name, lyrFields.size()+1);
            }
        });
    }
}
