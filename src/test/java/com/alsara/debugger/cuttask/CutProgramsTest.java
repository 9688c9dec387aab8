/*
 * End-to-end checks of the tile cutting programs. Each test clears the target MongoDB collection
 * and runs a cut program in a child JVM. It then reads the stored tiles back through Tiles to
 * check the levels written, the layer names, and the feature fields decoded from the tile bytes.
 * Some tests briefly change shared state, such as a PostgreSQL row or a service document's storage
 * field, to reach an error path, and restore it in finally. The tests depend on local PostgreSQL,
 * MongoDB and the named services and cut configurations.
 */
package com.alsara.debugger.cuttask;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsara.debugger.Programs;
import com.alsara.debugger.Tiles;
import com.alsara.debugger.config.ConfBean;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.tiledispatch.task.v4.MapCutTaskV4;
import com.geoway.vtile.transform.tools.varint.VarintReader;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import java.util.Arrays;

import org.bson.Document;
import org.bson.types.Binary;
import org.junit.jupiter.api.Test;

class CutProgramsTest {
    /**
     * Service id whose cut configuration is moved away and back in the V4 test. It is also the id
     * expected in that run's error message.
     */
    static final String GDBUG = "0d1f6a2e5c3b4e7f9a8b7c6d5e4f3a21";

    /**
     * Runs a program under com.alsara.debugger in a child JVM. It fails unless the exit code is 0
     * and both the success marker and the end marker were printed. The result is returned so
     * callers can check more of the output.
     */
    static Programs.Result cut(String program) throws Exception {
        Programs.Result r = Programs.run("com.alsara.debugger." + program, null);
        assertTrue(r.exit == 0 && r.out.contains("任务成功") && r.out.contains("====== 切片测试结束 =========="), r.out);
        return r;
    }

    /**
     * Dropping the collection first means the level counts and tile lookups see only what the next
     * cut writes. The handle stays usable, because MongoDB recreates the collection on the first
     * insert.
     */
    static MongoCollection<Document> fresh(String name) {
        MongoCollection<Document> c = Tiles.store(name);
        c.drop();
        return c;
    }

    @Test
    void cutTaskV4CutsWithTheStyleFiltersOfTheCutConfig() throws Exception {
        MongoCollection<Document> c = fresh("gdbug");
        Programs.Result r = cut("cuttask.CutTaskV4");
        // The output must show layer 甲乙 carrying the filter from the cut configuration, plus the
        // success line.
        assertTrue(r.out.contains("\"甲乙\":\"name <> '乙'\"") && r.out.contains("success"), r.out);
        // One tile each at levels 7 and 8 and nothing else. The TreeMap in Tiles.levels keeps the
        // string ordered by level.
        assertEquals("{7=1, 8=1}", Tiles.levels(c));
        // The trailing pairs tell the reader how many field values each listed layer has per
        // feature: 3 for each of the three layers.
        VarintReader t7 = Tiles.read(Tiles.tile(c, 52, 11, 7), "甲乙", 3, "甲乙_注记", 3, "丙", 3);
        assertEquals(Arrays.asList("甲乙", "甲乙_注记", "丙"), t7.getAllLayerNames());
        assertArrayEquals(new String[]{"3", "丙", "1"}, t7.getLayerPro("甲乙").get(1));
        // level 8 of layer 丙 has no configured filter: "1 = 2"
        assertEquals(Arrays.asList("甲乙", "甲乙_注记"), Tiles.read(Tiles.tile(c, 104, 23, 8)).getAllLayerNames());
        // Renaming the service id out of the way makes the next run find no cut configuration.
        // finally puts the id back so later tests and runs still find it.
        Programs.sql("vtile4x", "UPDATE vtile_cut_config SET service_id = 'away' WHERE service_id = '" + GDBUG + "'");
        try {
            // Only the message is checked here, not the exit code or the success markers.
            assertTrue(Programs.run("com.alsara.debugger.cuttask.CutTaskV4", null).out.contains("java.lang.Exception: 未找到服务" + GDBUG + "的切片方案"));
        } finally {
            Programs.sql("vtile4x", "UPDATE vtile_cut_config SET service_id = '" + GDBUG + "' WHERE service_id = 'away'");
        }
    }

    @Test
    void resumeCutTaskTakesTheLevelsFromTheCutConfigAndKeepsStoredTiles() throws Exception {
        MongoCollection<Document> c = fresh("hnzj");
        // A stored level-6 tile with a one-byte payload. After the resumed cut it must still hold
        // that byte, so the cut does not overwrite tiles already stored.
        c.insertOne(new Document("fx", 25).append("fy", 5).append("flevel", 6).append("fdata1", new Binary(new byte[]{1})));
        cut("cuttask.ResumeCutTask");
        // Levels 6 to 9 are written. Level 6 still has one document, so no second tile was added
        // there.
        assertEquals("{6=1, 7=1, 8=1, 9=1}", Tiles.levels(c));
        assertArrayEquals(new byte[]{1}, ((Binary) Tiles.tile(c, 25, 5, 6).get("fdata1")).getData());
        VarintReader t7 = Tiles.read(Tiles.tile(c, 51, 11, 7), "hnzj", 3);
        assertEquals(2, t7.getLayerPro("hnzj").size());
        assertEquals("西山", t7.getLayerPro("hnzj").get(1)[1]);
    }

    @Test
    void cutMapV3oldCutsZ37FromLevel4To9() throws Exception {
        MongoCollection<Document> c = fresh("z37");
        cut("cuttask.CutMapV3old");
        assertEquals("{4=1, 5=1, 6=1, 7=1, 8=1, 9=1}", Tiles.levels(c));
        assertEquals(3, Tiles.read(Tiles.tile(c, 52, 11, 7), "jy30w", 3).getLayerPro("jy30w").size());
    }

    @Test
    void clusterCutTaskCutsHdfullOnItsOwnBusinessDbUrl() throws Exception {
        MongoCollection<Document> c = fresh("hdfull");
        cut("cuttask.ClusterCutTask");
        // One tile at each of levels 8 to 11. From there the counts grow at finer levels, reaching
        // 64 at level 16.
        assertEquals("{8=1, 9=1, 10=1, 11=1, 12=4, 13=4, 14=9, 15=25, 16=64}", Tiles.levels(c));
        // Any level-16 tile will do. Its first feature's second field must be 甲.
        Document t = c.find(Filters.eq("flevel", 16)).first();
        assertEquals("甲", Tiles.read(t, "jy30w", 3).getLayerPro("jy30w").get(0)[1]);
    }

    @Test
    void layerCutsOfDataLayerCutAndCutDataService() throws Exception {
        // Both collections are cleared up front. Each is checked right after the program that
        // fills it: points after DataLayerCut, and myshp_matview after CutDataService.
        MongoCollection<Document> points = fresh("points"), matview = fresh("myshp_matview");
        cut("cuttask.DataLayerCut");
        assertEquals("{6=1, 7=1, 8=1, 9=1, 10=1, 11=1}", Tiles.levels(points));
        Document p = points.find(Filters.eq("flevel", 11)).first();
        assertEquals(Arrays.asList("points"), Tiles.read(p, "points", 2).getAllLayerNames());
        cut("cuttask.CutDataService");
        assertEquals("{2=1, 3=1, 4=1, 5=1, 6=1, 7=1, 8=1}", Tiles.levels(matview));
        assertEquals(4, Tiles.read(matview.find(Filters.eq("flevel", 8)).first(), "myshp_matview", 2).getLayerPro("myshp_matview").size());
    }

    @Test
    void updateTaskRebuildsTheTilesOverTheWkt() throws Exception {
        MongoCollection<Document> c = fresh("zjvmap_2023_net");
        long start = System.currentTimeMillis();
        // The source row is renamed before the update run, so the new name must show up in the
        // rebuilt tile. finally restores the name even if the cut fails.
        Programs.sql("ggis", "UPDATE jmd SET name = '居民地新' WHERE id = 1");
        try {
            cut("cuttask.UpdateTask");
        } finally {
            Programs.sql("ggis", "UPDATE jmd SET name = '居民地一' WHERE id = 1");
        }
        assertEquals("{10=1, 11=1, 12=1}", Tiles.levels(c));
        Document t = Tiles.tile(c, 1703, 344, 12);
        // ftime at or after the test's start shows this run wrote tile 1703_344_12, rather than it
        // being left from an earlier run.
        assertTrue(t.getLong("ftime") >= start);
        assertEquals("居民地新", Tiles.read(t, "面状居民地", 2).getLayerPro("面状居民地").get(0)[1]);
        MongoCollection<Document> services = Tiles.coll("vtile_buzi", "vector_service");
        Document storage = (Document) services.find(Filters.eq("_id", "zjvmap_2023_net")).first().get("storage");
        // Removing the service document's storage field makes the update program report that the
        // service is not cut. It must still print its error line and the end marker. finally sets
        // the saved value back.
        services.updateOne(Filters.eq("_id", "zjvmap_2023_net"), Updates.unset("storage"));
        try {
            Programs.Result r = Programs.run("com.alsara.debugger.cuttask.UpdateTask", null);
            assertTrue(r.out.contains("未切片，无法更新") && r.out.contains("任务出错了") && r.out.contains("====== 切片测试结束"), r.out);
        } finally {
            services.updateOne(Filters.eq("_id", "zjvmap_2023_net"), Updates.set("storage", storage));
        }
    }

    @Test
    void cutTaskMiniAndDerbyWriteTheTilesTables() throws Exception {
        // Both tile tables are dropped first, so the counts below see only rows from these two
        // runs.
        Programs.sql("ggis", "DROP TABLE IF EXISTS gpkg_tiles", "DROP TABLE IF EXISTS s_tiles");
        cut("cut.CutTaskMini");
        cut("cut.CutTaskMiniDerby");
        try (java.sql.Connection conn = java.sql.DriverManager.getConnection("jdbc:postgresql://localhost:5432/ggis", "postgres", "<password>");
             java.sql.Statement st = conn.createStatement()) {
            // Each pair is a table prefix and its expected tile count per level, collected in a
            // TreeMap so the string is ordered by level. For example, gpkg expects 2 tiles at
            // level 10 and 4 at levels 11 and 12.
            for (String[] t : new String[][]{{"gpkg", "{7=1, 8=1, 9=1, 10=2, 11=4, 12=4}"}, {"s", "{4=1, 5=1, 6=1, 7=1, 8=1}"}}) {
                java.util.Map<Integer, Integer> m = new java.util.TreeMap<>();
                java.sql.ResultSet rs = st.executeQuery("SELECT zoom_level, count(*) FROM " + t[0] + "_tiles GROUP BY zoom_level");
                while (rs.next()) m.put(rs.getInt(1), rs.getInt(2));
                assertEquals(t[1], m.toString());
            }
            // One level-7 tile is read back. Its first myshp feature, with 3 fields, must have 北湖
            // as the second field.
            java.sql.ResultSet rs = st.executeQuery("SELECT tile_data FROM gpkg_tiles WHERE zoom_level = 7");
            rs.next();
            assertEquals("北湖", Tiles.read(rs.getBytes(1), "myshp", 3).getLayerPro("myshp").get(0)[1]);
        }
    }

    @Test
    void cutOptimizeTestListsTheTilesCutAtLevel10() throws Exception {
        // The collection is dropped, then cut at level 10 in this JVM, so the document count n is
        // exactly what that cut stored.
        Tiles.coll("sfgvtile2023", "myshp").drop();
        ConfBean conf = new ConfBean();
        Client client = new Client(conf.mogoBuziDB, conf.redisUrl, conf.mapserverUrl);
        MapCutTaskV4 task = new MapCutTaskV4(client.getVectorServiceManager().get("myshp"));
        task.setPrehotOptions(new MongodbDataSource("mongodb://localhost:27017/sfgvtile2023"), 10, 10, false);
        assertTrue(task.run());
        long n = Tiles.coll("sfgvtile2023", "myshp").countDocuments();
        // The child program reads the same database through the property. Its output must report n
        // tiles, have a line starting with n and a space, and have none starting with n + 1.
        String out = Programs.run("com.alsara.debugger.cuttask.CutOptimizeTest", null,
                "-DCutOptimizeTest.tileDBUrl=mongodb://localhost:27017/sfgvtile2023").out;
        assertTrue(n > 0 && out.contains("10级瓦片个数：" + n + "\n") && out.contains("\n" + n + " ") && !out.contains("\n" + (n + 1) + " "), out);
    }

    @Test
    void launchSlaveNodeStartsAWorkerNode() throws Exception {
        ConfBean conf = new ConfBean();
        new Client(conf.mogoBuziDB, conf.redisUrl, conf.mapserverUrl);
        // stdout and stderr are captured together in this JVM. The 1.5 s sleep keeps the capture
        // open while the node prints its startup lines.
        String out = Programs.capture(() -> {
            TaskLauncher.launchSlaveNode();
            Thread.sleep(1500);
        }, true);
        assertTrue(out.contains("启动一个客户端节点") && out.contains("工作节点已启动，业务库：mongodb://localhost:27017/vtile_buzi"), out);
    }
}
