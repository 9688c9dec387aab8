/*
 * Checks the UTF grid cutting programs by decoding grid tiles stored in MongoDB. cell parses a
 * tile's fdata1 bytes as UTF-8 JSON and turns the character at one cell back into an index into
 * keys. It returns that key with its data entry. Each test drops its collection, runs the cutter
 * in a child JVM and checks sample cells. The first test also checks a counting program, and the
 * refusal when the service's storage field is removed, which finally restores.
 */
package com.alsara.debugger.cuttask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsara.debugger.Programs;
import com.alsara.debugger.Tiles;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import java.nio.charset.StandardCharsets;

import org.bson.Document;
import org.bson.types.Binary;
import org.junit.jupiter.api.Test;

class UtfGridProgramsTest {

    /** The grid of tile x_y_z and the key of its cell (col, row), with that key's data. */
    static String cell(MongoCollection<Document> c, int x, int y, int z, int col, int row) {
        JSONObject g = JSON.parseObject(new String(((Binary) Tiles.tile(c, x, y, z).get("fdata1")).getData(), StandardCharsets.UTF_8));
        // row selects a string in grid, and col selects the character whose code encodes the key
        // index.
        int code = g.getJSONArray("grid").getString(row).charAt(col);
        // The encoding skips codes 34 and 92 (double quote and backslash), so codes above each are
        // lowered by one. Then 32 is subtracted. For example, 35 becomes 34, giving index 2, and
        // 93 becomes 91, giving index 59.
        if (code >= 93) code--;
        if (code >= 35) code--;
        // Index 0 holds an empty key for cells with no feature. Its data lookup yields null, which
        // concatenates to the "=null" the second test expects.
        String key = g.getJSONArray("keys").getString(code - 32);
        return key + "=" + g.getJSONObject("data").getJSONObject(key);
    }

    @Test
    void cutUtfGridWritesTheGridsThatTestMongoCfgCounts() throws Exception {
        MongoCollection<Document> c = Tiles.coll("vtile2024_vector", "Shp1234_utfgrid");
        c.drop();
        Programs.Result r = Programs.run("com.alsara.debugger.cuttask.CutUtfGrid", null);
        assertTrue(r.exit == 0 && r.out.contains("====== 切片测试结束 =========="), r.out);
        long n = c.countDocuments();
        // Six distinct flevel values must be present.
        assertEquals(6, c.distinct("flevel", Integer.class).into(new java.util.ArrayList<>()).size());
        assertEquals("1={\"name\":\"甲\"}", cell(c, 52, 11, 7, 6, 57));
        String out = Programs.run("com.alsara.debugger.buzidata.TestMongoCfg", null).out;
        // TestMongoCfg's output must end with the document count n just read, on its own line.
        assertTrue(out.endsWith("\n" + n + "\n"), out);
        MongoCollection<Document> services = Tiles.coll("vtile_buzi", "vector_service");
        Document storage = (Document) services.find(Filters.eq("_id", "Shp1234")).first().get("storage");
        // With storage unset, the cutter must refuse with its message about the service having no
        // vector tiles. finally writes the saved sub-document back.
        services.updateOne(Filters.eq("_id", "Shp1234"), Updates.unset("storage"));
        try {
            assertTrue(Programs.run("com.alsara.debugger.cuttask.CutUtfGrid", null).out.contains("地图服务未切矢量瓦片，无法提取UTF"));
        } finally {
            services.updateOne(Filters.eq("_id", "Shp1234"), Updates.set("storage", storage));
        }
    }

    @Test
    void cutSchemaV2WritesGridsWithTheMergeFieldId() throws Exception {
        MongoCollection<Document> c = Tiles.store("9e8d7c6b5a4f43e2d1c0b9a8f7e6d5c4_utfgrid");
        c.drop();
        Programs.Result r = Programs.run("com.alsara.debugger.cuttask.CutSchemaV2", null);
        assertTrue(r.exit == 0 && r.out.contains("====== UTF提取结束 =========="), r.out);
        // Column 50, row 60 of tile 25_5_6 maps to key 1, whose data holds only the id field.
        assertEquals("1={\"id\":\"1\"}", cell(c, 25, 5, 6, 50, 60));
        assertEquals("=null", cell(c, 25, 5, 6, 0, 0));
    }
}
