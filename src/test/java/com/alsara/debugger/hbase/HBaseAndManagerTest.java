/*
 * Runs two programs in child JVMs and checks their printed output. The HBase data source reader
 * runs against its default directory and then an empty one. The update-task saver runs against a
 * local HTTP endpoint, then again after its service document is deleted from MongoDB; finally
 * reinserts the document.
 */
package com.alsara.debugger.hbase;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsara.debugger.Programs;
import com.alsara.debugger.Tiles;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HBaseAndManagerTest {

    @Test
    void testHBaseDSDescribesShijiXzqhOrSaysItIsMissing(@TempDir Path empty) throws Exception {
        String out = Programs.run("com.alsara.debugger.hbase.TestHBaseDS", null).out;
        // The output must begin with the layer name and include the geometry type, SRID, bbox,
        // counts and the start of the first feature, in that order.
        assertTrue(out.startsWith("shiji_xzqh\n") && out.contains("几何类型： 3\nSRID = 4490\n"
                + "BBOX = POLYGON ((114.2 30.5, 114.2 30.68, 114.38 30.68, 114.38 30.5, 114.2 30.5))\nTotal: 3\nFields Count: 4\n"
                + "First feature:\n[ \"420102\", \"江岸区\", 80.3, \"POLYGON ((114.25 30.58,"), out);
        // An empty subdirectory under the temp dir gives the data source a directory without the
        // layer, so it must be reported missing.
        Files.createDirectories(empty.resolve("geoway"));
        out = Programs.run("com.alsara.debugger.hbase.TestHBaseDS", null, "-DHbaseDatasource.dir=" + empty).out;
        assertTrue(out.contains("不存在：shiji_xzqh"), out);
    }

    @Test
    void vtileUpdateXmlSavesTwoTasksAndReportsAMissingService() throws Exception {
        String url = "-DVTileUpdateXML.url=http://localhost:8084/atlas-vtile/sync/update/service/saveTask.do";
        String out = Programs.run("com.alsara.debugger.manager.VTileUpdateXML", null, url).out;
        // Captures the service's task count from each success message. Any text may come before
        // the count.
        Matcher m = Pattern.compile("调用矢量瓦片管理系统保存地图服务更新任务成功!\\{\"status\":\"ok\",\"message\":\"[^\"]*该服务任务数 (\\d+)\"}").matcher(out);
        assertTrue(m.find(), out);
        int first = Integer.parseInt(m.group(1));
        // One run saves twice, and the second count must be exactly one more than the first.
        assertTrue(m.find() && Integer.parseInt(m.group(1)) == first + 1, out);
        MongoCollection<Document> services = Tiles.coll("vtile_buzi", "vector_service");
        // findOneAndDelete returns the removed document, so finally can reinsert it unchanged.
        Document svc = services.findOneAndDelete(Filters.eq("_id", "7fdb912fbe5d4c07b5c46761c000bf96"));
        try {
            out = Programs.run("com.alsara.debugger.manager.VTileUpdateXML", null, url).out;
            assertTrue(out.contains("调用矢量瓦片管理系统保存地图服务更新任务失败: 地图服务不存在: 7fdb912fbe5d4c07b5c46761c000bf96"), out);
        } finally {
            services.insertOne(svc);
        }
    }
}
