/*
 * Debug entry point that turns on diagnostic logging, sets a single dispatch thread and a default
 * pool maximum of two, builds a service client from ConfBean settings, then prints that client's
 * pool metrics as indented JSON. setUp must run before getPoolMetrics, because getPoolMetrics
 * reads the static client that setUp assigns.
 */
package com.alsara.debugger.manager;

import com.alibaba.fastjson.JSON;
import com.github.javaparser.utils.Log;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.alsara.debugger.buzidata.MogoWork;
import com.alsara.debugger.config.ConfBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoolMetric {
    private static Logger LOG = LoggerFactory.getLogger(MogoWork.class);
    static ConfBean conf;
    static Client client;

    public static void main(String[] args){
        try{
            setUp();
            getPoolMetrics();
        }catch(Exception e){
            Log.error(e.getMessage());
            e.printStackTrace();
        }
    }

    private static void getPoolMetrics() {

        // The second argument turns on pretty formatting, so nested metrics print indented over
        // several lines.
        String json = JSON.toJSONString(client.getPoolMetrics(),true);
        System.out.println(json);
    }

    public static void setUp() throws Exception {
        System.out.println("=== before test===");
        Log4jUtil.init2();
        Log4jUtil.setShowSql(true);
        Log4jUtil.enableDiagnose(true);
        TileDispatchTaskManager.CUSTOM_THREAD_COUNT=1;
        int poolSize=2;
        // Written into the shared default parameters before the Client is constructed below.
        DBPoolParameter.DEFAULT.setMaxActive(poolSize);
        conf = new ConfBean();
        client = new Client(conf.mogoBuziDB,conf.zkUrl,conf.mapserverUrl, true);
        String mogoUrl="mongodb://localhost:27017/vtile2024_vector";
        MongodbDataSource ds = new MongodbDataSource(mogoUrl);
    }

}
