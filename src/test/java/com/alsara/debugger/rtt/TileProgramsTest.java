/*
 * Runs the realtime-tile, feature-query and tile-reader debugger programs and checks the tiles and
 * features they print. It then changes one PostGIS row or one stored tile and checks that the
 * output follows the change. Each change is undone in finally. One test sets a static field of
 * RealtimeTileWork and calls its main in the same JVM, so that field must be put back before
 * anything else reads it. The tile-reader test builds its own Client from ConfBean's business DB,
 * Redis and map server settings, and builds and stores the tile itself.
 */
package com.alsara.debugger.rtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsara.debugger.Programs;
import com.alsara.debugger.config.ConfBean;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.tiledispatch.consumer.saver.MongoTileStore;
import com.geoway.vtile.transform.tile.TileBuilder;

import org.junit.jupiter.api.Test;

class TileProgramsTest {

    @Test
    void realtimeTileOfDerbyServiceFollowsThePostgisFeatures() throws Exception {
        String out = Programs.run("com.alsara.debugger.tiledata.RealtimeTileWork", null).out;
        // The first run expects three myshp features with 北湖 first, the exact polygon coordinates
        // of that first feature, no 东坡, and a 133-byte tile.
        assertTrue(out.contains("瓦片字节数： 133") && out.contains("=== myshp   fetureCount: 3 ====")
                && out.contains("0.\t1,北湖,1") && out.contains("Coords=> [110.0,23.0,110.0,23.2,110.2,23.2,110.2,23.0,110.0,23.0]")
                && !out.contains("东坡"), out);
        // The new row with id 9 must show up as the fourth printed feature (index 3), so its
        // polygon at 110.4 to 110.5 and 23.4 to 23.5 has to fall inside the program's tile.
        Programs.sql("ggis", "INSERT INTO myshp VALUES (9, '新村', 3, 'SRID=4490;POLYGON((110.4 23.4,110.5 23.4,110.5 23.5,110.4 23.4))')");
        try {
            out = Programs.run("com.alsara.debugger.tiledata.RealtimeTileWork", null).out;
            assertTrue(out.contains("=== myshp   fetureCount: 4 ====") && out.contains("3.\t9,新村,3"), out);
        } finally {
            Programs.sql("ggis", "DELETE FROM myshp WHERE id = 9");
        }
    }

    @Test
    void realtimeTileOfMongoServiceAndAnUnknownService() throws Exception {
        String out = Programs.run("com.alsara.debugger.rtt.RealtimeTileWork", null).out;
        assertTrue(out.contains("=== jy30w   fetureCount: 3 ====") && out.contains("2.\t3,丙,1"), out);
        // mapName is read when main runs, so setting it here changes only the direct call below,
        // not the separate run above. The finally block restores jy30w.
        RealtimeTileWork.mapName = "nosuch";
        try {
            out = Programs.capture(() -> RealtimeTileWork.main(new String[0]), true);
            assertTrue(out.contains("java.lang.Exception: 未找到地图服务：nosuch"), out);
        } finally {
            RealtimeTileWork.mapName = "jy30w";
        }
    }

    @Test
    void queryFeaturesReturnsTheFeatureInsideTheSpatialFilter() throws Exception {
        String out = Programs.run("com.alsara.debugger.rtt.QueryFeatures", null).out;
        // Other lines are printed before the JSON, so parsing starts at the first {"total" and
        // runs to the end of the output.
        JSONObject json = JSON.parseObject(out.substring(out.indexOf("{\"total\"")).trim());
        assertEquals(1, json.getIntValue("total"));
        assertEquals("站点一", json.getJSONArray("features").getJSONObject(0).getJSONObject("properties").getString("name"));
        assertEquals("POINT (100.41 24.91)", json.getJSONArray("features").getJSONObject(0).getString("geometry"));
        // Moving the point from 100.41 to 100.5 takes it outside the program's spatial filter, so
        // the result becomes total 0 with an empty feature list.
        Programs.sql("ggis", "UPDATE points SET geom = 'SRID=4490;POINT(100.5 24.91)' WHERE id = 1");
        try {
            out = Programs.run("com.alsara.debugger.rtt.QueryFeatures", null).out;
            assertTrue(out.contains("{\"total\":0,\"features\":[]}"), out);
        } finally {
            Programs.sql("ggis", "UPDATE points SET geom = 'SRID=4490;POINT(100.41 24.91)' WHERE id = 1");
        }
    }

    @Test
    void tileReaderReadsEveryLayerOfAStoredTile() throws Exception {
        ConfBean conf = new ConfBean();
        Client client = new Client(conf.mogoBuziDB, conf.redisUrl, conf.mapserverUrl, true);
        // getGridExtent is given 7 first, while save and remove are given 7 last. The reader
        // program must look up this same tile.
        byte[] tile = TileBuilder.build(client.getVectorServiceManager().get("nullfilter"),
                GridManager.getGrid("tdt_degree_base512").getGridExtent(7, 52, 11), true);
        MongoTileStore store = new MongoTileStore((MongodbDataSource) client.getDataSourcesManager().get(conf.mogoTileDbId).getBean(), "nullfilter");
        store.save(52, 11, 7, tile, 1L);
        try {
            String out = Programs.run("com.alsara.debugger.rtt.TileReader", null).out;
            // Comparing against tile.length ties the expected byte count to the tile just built
            // instead of to a fixed number.
            assertTrue(out.contains("查找瓦片存在：true\n瓦片字节数：" + tile.length) && out.contains("=== jy30w   fetureCount: 3 ====")
                    && out.contains("=== jy30w_注记   fetureCount: 3 ====")
                    && out.contains("0.\t1,甲,1,POLYGON ((112.9 22.9, 112.9 23.2, 113.2 23.2, 113.2 22.9, 112.9 22.9))"), out);
        } finally {
            store.remove(52, 11, 7);
        }
        // After remove, the same program has to report that the tile does not exist.
        assertTrue(Programs.run("com.alsara.debugger.rtt.TileReader", null).out.contains("查找瓦片存在：false"));
    }
}
