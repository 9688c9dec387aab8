/*
 * Debug entry point that sets up logging, a one-thread tile dispatch setting and a two-connection
 * pool, builds a Client from ConfBean settings, opens a MongoDB factory on a local URL, and prints
 * how many documents one collection holds. setUp must run before checkWork, because checkWork
 * reads the static mogoFactory that setUp assigns.
 */
package com.alsara.debugger.buzidata;

import com.github.javaparser.utils.Log;
import com.mongodb.client.MongoCollection;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.resources.MongodbFactory;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.alsara.debugger.config.ConfBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestMongoCfg {
    private static Logger LOG = LoggerFactory.getLogger(CheckTileMongodb.class);

    private static MongodbFactory mogoFactory;
    static ConfBean conf;
    static Client client;


    public static void main(String[] args) {
        try {
            setUp();
            checkWork();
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
        TileDispatchTaskManager.CUSTOM_THREAD_COUNT = 1;

        int poolSize = 2;
        // DEFAULT is a shared static parameter object, and it is changed here before the Client
        // and the data source are created.
        DBPoolParameter.DEFAULT.setMaxActive(poolSize);
        conf = new ConfBean();
        client = new Client(conf.mogoBuziDB, conf.zkUrl, conf.mapserverUrl,true);

        String mogoUrl="mongodb://localhost:27017/vtile2024_vector";
        MongodbDataSource mongodbDataSource = new MongodbDataSource(mogoUrl);
        // Only this factory is used afterwards; the Client built above is stored but never read in
        // this file.
        mogoFactory = mongodbDataSource.factory();

    }

    private static void checkWork() throws Exception {
        String collectionName = "Shp1234_utfgrid";
        MongoCollection coll = mogoFactory.getCollection(collectionName);

        // countDocuments with no filter counts every document in the collection.
        long count = coll.countDocuments();

        System.out.println(count);
    }


}
