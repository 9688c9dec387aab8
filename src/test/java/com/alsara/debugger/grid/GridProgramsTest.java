/*
 * Checks grid and geometry helpers and two file and geometry programs. Two MyGridUtils classes,
 * this package's and the tiledata one, must agree on buffered tile boxes and on which tile holds a
 * zone. Tile extents and parent tiles are checked with degree arithmetic. The JTS transform and
 * the MD5 listing program run and their output is compared. Expected coordinates come from the
 * tile span at each level, with longitude counted from -180 and latitude down from 90.
 */
package com.alsara.debugger.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsara.debugger.Programs;
import com.alsara.debugger.jts.JTSwork;
import com.geoway.vtile.spatial.grid.extent.GridExtent;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridProgramsTest {
    /**
     * Tile width in degrees at levels 16 and 12: 360 / 2^15 and 360 / 2^11, about 0.011 and 0.176.
     */
    static final double SPAN16 = 360 / 32768.0, SPAN12 = 360 / 2048.0;

    @Test
    void checkTileScrollCountsTheLevel2Tiles() throws Exception {
        assertTrue(Programs.captureOut(() -> CheckTileScroll.main(new String[0])).contains("网格数： 2"));
    }

    @Test
    void bothGridUtilsBufferTilesAndPickTheTileOfAZone() throws Exception {
        // The expected box is tile 27277_5608_16 widened by 5% of a span on each side. The left
        // edge moves 0.05 span left of the tile and the top edge 0.05 span above it, so width and
        // height are 1.1 spans.
        double l = -180 + 27277 * SPAN16 - SPAN16 * 0.05, t = 90 - 5608 * SPAN16 + SPAN16 * 0.05;
        double r = l + SPAN16 * 1.1, b = t - SPAN16 * 1.1;
        String out = Programs.captureOut(MyGridUtils::getBBoxOfGrid);
        // Keeps digits, dots, commas, spaces and minus signs, then splits on spaces and commas.
        // That yields the ten numbers of the printed ring: five corners as x,y pairs.
        String[] n = out.replaceAll("[^0-9., -]", " ").trim().split("[ ,]+");
        assertEquals(10, n.length, out);
        // The ring runs lower-left, lower-right, upper-right, upper-left and back to lower-left.
        double[] want = {l, b, r, b, r, t, l, t, l, b};
        for (int i = 0; i < 10; i++) {
            assertEquals(want[i], Double.parseDouble(n[i]), 1e-9, out);
        }
        // The tiledata helper must return exactly the text this package's helper printed.
        assertEquals(out.trim(), com.alsara.debugger.tiledata.MyGridUtils.getBBoxOfTileWithBuffer(27277, 5608, 16));
        // the zone is tile 1457_287_12 widened by 5/100: 3 x 3 tiles, the middle one is the zone's
        assertEquals("1457_287_12", MyGridUtils.getGridExtentByGeometry(null));
        assertEquals("1457_287_12", com.alsara.debugger.tiledata.MyGridUtils.getGridExtentByGeometry(""));
        // bboxToGeometry writes minx,miny,maxx,maxy as a closed five-point polygon, which the
        // tiledata helper then places in the same tile.
        String small = MyGridUtils.bboxToGeometry("76.12,39.38,76.2,39.54");
        assertEquals("POLYGON ((76.12 39.38,76.2 39.38,76.2 39.54,76.12 39.54,76.12 39.38))", small);
        assertEquals("1457_287_12", com.alsara.debugger.tiledata.MyGridUtils.getGridExtentByGeometry(small));
        GridExtent g = MyGridUtils.getGridExtent("1457_287_12");
        assertEquals(-180 + 1457 * SPAN12, g.getLeft(), 1e-9);
        // The bottom of row 287 is the top of row 288, so it lies 288 spans below 90.
        assertEquals(90 - 288 * SPAN12, g.getBottom(), 1e-9);
        assertEquals("413_93_10", com.alsara.debugger.tiledata.MyGridUtils.getGridExtent(413, 93, 10).getCodeXYL());
        // Integer division gives 413/4 = 103 and 93/4 = 23, matching 103_23_8 at level 8. At level
        // 7 the same division gives 51_11, not 52_11.
        assertTrue(MyGridUtils.getGridExtent(413, 93, 10).isChildOf(MyGridUtils.getGridExtent(103, 23, 8)));
        assertTrue(!MyGridUtils.getGridExtent(413, 93, 10).isChildOf(MyGridUtils.getGridExtent(52, 11, 7)));
    }

    @Test
    void jtsWorkTransformsFromGaussKrugerToDegrees() throws Exception {
        String out = Programs.captureOut(() -> JTSwork.main(new String[0]));
        // The converted multipolygon must start near 114.6418, 25.2080 in degrees and be followed
        // by the end marker.
        assertTrue(out.matches("(?s)转经纬度：\nMULTIPOLYGON \\(\\(\\(114\\.6418\\d* 25\\.2080\\d*, .*\n=== END ===\n"), out);
    }

    @Test
    void makeFilesMD5ListsEveryFileWithItsMd5(@TempDir Path work) throws Exception {
        Path dir = work.resolve("D:\\Atlas2022\\Git-vtile\\vtile\\base\\gdal_link\\src\\main\\resources\\sharedlibraries\\3.6.0\\linux-x86-64");
        Files.createDirectories(dir.resolve("sub"));
        Files.writeString(dir.resolve("a.so"), "alpha");
        Files.writeString(dir.resolve("sub/b.so"), "beta");
        // MakeFilesMD5 runs with work as its working directory. The tree prepared above holds two
        // files, one in a subdirectory.
        Programs.Result r = Programs.run("com.alsara.debugger.utils.MakeFilesMD5", work.toFile());
        assertTrue(r.out.contains("文件数：2"), r.out);
        // The files listing is each relative path, a colon and the lowercase hex MD5. Entries are
        // joined by a comma and a line break, with no trailing separator.
        assertEquals("a.so:" + md5("alpha") + ",\nsub/b.so:" + md5("beta"), Files.readString(dir.resolve("files")));
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // The signum 1 keeps the digest value positive. %032x pads with zeros so digests with
        // leading zero bits still give 32 hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }
}
