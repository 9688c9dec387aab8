/*
 * Writes small GeoJSON feature sets into a fresh temporary folder and converts them with the
 * ogr2ogr tool. It renames the results to the Windows-style paths the ogr debugger programs open,
 * then runs each program with that folder as its working directory and checks what it prints. For
 * these tests make must run before run, because the programs read the files make leaves behind.
 * The MBTiles test calls no make and checks a GeoPackage that the program itself writes into the
 * folder.
 */
package com.alsara.debugger.ogr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsara.debugger.Programs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OgrProgramsTest {
    @TempDir
    Path dir;

    /**
     * props is pasted in raw, so it must already be comma-separated JSON members such as
     * "name":"a".
     */
    static String feature(String props, String geometry) {
        return "{\"type\":\"Feature\",\"properties\":{" + props + "},\"geometry\":" + geometry + "}";
    }

    /**
     * The ring goes (l,b), (l+0.1,b), (l+0.1,b+0.1) and back to (l,b), so box(110,23) spans 110 to
     * 110.1 east and 23 to 23.1 north.
     */
    static String box(double l, double b) {
        return "{\"type\":\"Polygon\",\"coordinates\":[[[" + l + "," + b + "],[" + (l + 0.1) + "," + b + "],[" + (l + 0.1) + "," + (b + 0.1) + "],[" + l + "," + b + "]]]}";
    }

    /** Writes the features with ogr2ogr under a plain name, then gives the files the code's name. */
    void make(String name, String format, String layer, List<String> features, String... options) throws Exception {
        // The input always has the same name and is overwritten on each call.
        Files.writeString(dir.resolve("in.geojson"), "{\"type\":\"FeatureCollection\",\"features\":[" + String.join(",", features) + "]}");
        // ext keeps the dot, for example ".gdb" from the FGDB path, and ogr2ogr writes plain.gdb.
        String ext = name.substring(name.lastIndexOf('.'));
        // Every layer gets EPSG:4490, which the GPKG and shapefile tests read back as 4490.
        List<String> cmd = new ArrayList<>(List.of("ogr2ogr", "-f", format, "plain" + ext, "in.geojson", "-nln", layer, "-a_srs", "EPSG:4490"));
        cmd.addAll(List.of(options));
        // inheritIO shows the tool's messages in the test log, and a nonzero exit fails the test
        // before any rename happens.
        assertEquals(0, new ProcessBuilder(cmd).directory(dir.toFile()).inheritIO().start().waitFor());
        String base = name.substring(0, name.lastIndexOf('.'));
        // Only entries named plain.* are moved, and listFiles also returns folders, so a .gdb
        // folder is moved whole.
        for (File f : dir.toFile().listFiles((d, n) -> n.startsWith("plain."))) {
            String e = f.getName().substring("plain".length());
            // The file with the main extension gets the full name and each side file gets base
            // plus its own extension, so plain.cpg becomes the zhibei.cpg read below. dir.resolve
            // takes the name as it stands, so where a backslash is not a separator the result is a
            // single file name inside dir.
            Files.move(f.toPath(), dir.resolve(e.equals(ext) ? name : base + e));
        }
    }

    String run(String program) throws Exception {
        return Programs.run("com.alsara.debugger.ogr." + program, dir.toFile()).out;
    }

    @Test
    void fgdbQueryCountsAndListsTheQueriedCodes() throws Exception {
        make("E:\\Data\\EsriGDB\\dltb42.gdb", "OpenFileGDB", "DLTB420102", List.of(
                feature("\"dlbm\":\"0103\",\"dlmc\":\"旱地\"", box(114, 30)), feature("\"dlbm\":\"0701\",\"dlmc\":\"城镇住宅用地\"", box(114.2, 30)),
                feature("\"dlbm\":\"0103\",\"dlmc\":\"旱地\"", box(114.4, 30)), feature("\"dlbm\":\"0201\",\"dlmc\":\"果园\"", box(114.6, 30))));
        String out = run("FGDBQuery");
        assertTrue(out.contains("format:OpenFileGDB") && out.contains("layersCount:1") && out.contains("firstLayer:DLTB420102")
                && out.contains("all features count: 4") && out.contains("queried layer features count: 3")
                && out.contains("result 2 types.") && out.contains("=== END ==="), out);
    }

    @Test
    void gpkgWorkPrintsEachLayer() throws Exception {
        make("E:\\Data\\Shp\\myshp\\myshp.gpkg", "GPKG", "myshp", List.of(feature("\"name\":\"a\"", box(110, 23)), feature("\"name\":\"b\"", box(110.5, 22.7))));
        String out = run("GpkgWork");
        // Worked extent: box(110,23) covers 110 to 110.1 and 23 to 23.1, and box(110.5,22.7)
        // covers 110.5 to 110.6 and 22.7 to 22.8. Together they give 110 to 110.6 and 22.7 to
        // 23.1. Geometry type 3 is OGR's polygon code.
        assertTrue(out.contains("图层数量: 1") && out.contains("名称: myshp") && out.contains("要素数量: 2") && out.contains("几何类型: 3")
                && out.contains("AUTHORITY[\"EPSG\",\"4490\"]]") && out.contains("范围: 110.000000,110.600000,22.700000,23.100000"), out);
    }

    @Test
    void ogrWorkListsTheFeaturesInsideItsPolygon() throws Exception {
        // GEOMETRY_NAME=geom names the geometry column geom. 东坡 sits two degrees east of the
        // others, and the expected output lists only 北湖 and 南岭, in that order.
        make("E:\\Data\\mbtiles\\mytiles.gpkg", "GPKG", "myshp", List.of(feature("\"name\":\"北湖\"", box(110, 23)),
                feature("\"name\":\"东坡\"", box(112, 23)), feature("\"name\":\"南岭\"", box(110.5, 22.7))), "-lco", "GEOMETRY_NAME=geom");
        assertTrue(run("OgrWork").contains("查询GPKG结果条数： 2\n0 北湖\n1 南岭\n"));
    }

    @Test
    void shpZhongwenReadsChineseFieldsOfAGbkShapefile() throws Exception {
        // ENCODING=CP936 stores the Chinese field names in that code page and writes a .cpg file
        // naming it, which the next line checks.
        make("E:\\Data\\shape\\600条\\zhibei.shp", "ESRI Shapefile", "zhibei",
                List.of(feature("\"名称\":\"北湖\",\"编号\":7", "{\"type\":\"Point\",\"coordinates\":[110,23]}")), "-lco", "ENCODING=CP936");
        assertEquals("CP936", Files.readString(dir.resolve("E:\\Data\\shape\\600条\\zhibei.cpg")).trim());
        assertTrue(run("ShpZhongwen").contains("srid: 4490\n字段列表：\n名称  String\n编号  Integer\n=== END ==="));
    }

    @Test
    void mbTilesWorkLeavesTheTileTableEmpty() throws Exception {
        // The folder is fresh for each test, so sheng.gpkg exists only if MBTilesWork created it.
        String out = run("MBTilesWork");
        assertFalse(out.contains("Exception"), out);
        // The sqlite JDBC driver opens the GeoPackage directly, because a GeoPackage is an SQLite
        // file.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("E:\\Data\\mbtiles\\sheng.gpkg"))) {
            ResultSet rs = c.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE tbl_name = 'sfgtest_tiles' ORDER BY name");
            // The names are sorted, so the index comes before the table. The last checks require
            // the table to have no rows but exactly the four tile columns.
            assertTrue(rs.next() && rs.getString(1).equals("idx_sfgtest_tiles") && rs.next() && rs.getString(1).equals("sfgtest_tiles"));
            assertFalse(c.createStatement().executeQuery("SELECT * FROM sfgtest_tiles").next());
            assertTrue(c.createStatement().executeQuery("SELECT zoom_level, tile_column, tile_row, tile_data FROM sfgtest_tiles").getMetaData().getColumnCount() == 4);
        }
    }
}
