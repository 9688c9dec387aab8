/*
 * Runs the metadata debugger programs through Programs and checks what they print against local
 * PostgreSQL databases. Each test first checks the normal output. It then changes one thing with
 * SQL (adds a row, renames a table, column or view) and checks how the program reacts. Every
 * change is undone in a finally block, so later runs see the same data.
 */
package com.alsara.debugger.metadata;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsara.debugger.Programs;

import org.junit.jupiter.api.Test;

class ReladbProgramsTest {
    /**
     * JVM system-property argument that points Reladb4D at the kjklz database on the local server.
     */
    static final String KJKLZ = "-DReladb4D.url=jdbc:postgresql://localhost:5432/kjklz";

    /**
     * Puts the package in front of the simple class name, passes the null second argument on
     * unchanged, and returns only the captured standard output.
     */
    static String run(String program, String setting) throws Exception {
        return Programs.run("com.alsara.debugger.metadata." + program, null, setting).out;
    }

    @Test
    void reladb4DPrintsTheExtentThatFollowsTheRows() throws Exception {
        assertTrue(run("Reladb4D", KJKLZ).contains("图层范围：POLYGON((114.1 30.5,114.1 30.7,114.3 30.7,114.3 30.5,114.1 30.5))"));
        // The point at 115 31 lies outside the first extent, so the expected polygon grows east to
        // 115 and north to 31 and keeps 114.1 and 30.5.
        Programs.sql("kjklz", "INSERT INTO gjzdp1 VALUES (99, 'far', 'SRID=4490;POINT(115 31)')");
        try {
            assertTrue(run("Reladb4D", KJKLZ).contains("图层范围：POLYGON((114.1 30.5,114.1 31,115 31,115 30.5,114.1 30.5))"));
        } finally {
            Programs.sql("kjklz", "DELETE FROM gjzdp1 WHERE id = 99");
        }
        // Renaming the table keeps its rows, so the rename in finally restores the data exactly.
        Programs.sql("kjklz", "ALTER TABLE gjzdp1 RENAME TO gjzdp1_away");
        try {
            assertTrue(run("Reladb4D", KJKLZ).contains("BusinessException: 未找到数据集 : gjzdp1"));
        } finally {
            Programs.sql("kjklz", "ALTER TABLE gjzdp1_away RENAME TO gjzdp1");
        }
    }

    @Test
    void reladbHighgo6ReadsTheExtentThroughTheHighgoDriver() throws Exception {
        assertTrue(run("ReladbHighgo6", "-DReladbHighgo6.url=jdbc:highgo://localhost:5432/geowaydb")
                .contains("图层范围：POLYGON((121 38,121 39.1,122.2 39.1,122.2 38,121 38))"));
    }

    @Test
    void reladbQueryChecksTheGeometryColumn() throws Exception {
        String setting = "-DReladbQuery.url=jdbc:postgresql://localhost:5432/ggis";
        assertTrue(run("ReladbQuery", setting).contains("图层范围：POLYGON((113.1 34.1,113.1 34.6,113.6 34.6,113.6 34.1,113.1 34.1))"));
        Programs.sql("ggis", "ALTER TABLE haszm RENAME COLUMN wkb_geometry TO geom");
        try {
            String out = run("ReladbQuery", setting);
            // Also requires that no extent line is printed, so the missing column must stop the
            // program before it reaches the extent.
            assertTrue(out.contains("BusinessException: 数据集 public.haszm 没有空间字段 wkb_geometry") && !out.contains("图层范围"), out);
        } finally {
            Programs.sql("ggis", "ALTER TABLE haszm RENAME COLUMN geom TO wkb_geometry");
        }
    }

    @Test
    void testRelationDaoListsTheViewsTablesAndKeys() throws Exception {
        String out = Programs.run("com.alsara.debugger.metadata.TestRelationDAO", null).out;
        assertTrue(out.contains("  - public.myshp\n共找到 1 个依赖表") && out.contains("  - id\n共找到 1 个主键字段"), out);
        // With the view renamed, both the dependency lookup and the key lookup must report that
        // nothing was found.
        Programs.sql("ggis", "ALTER VIEW myshp_view RENAME TO myshp_view_away");
        try {
            out = Programs.run("com.alsara.debugger.metadata.TestRelationDAO", null).out;
            assertTrue(out.contains("未找到依赖的表或该视图不存在") && out.contains("未找到主键字段或该视图不存在"), out);
        } finally {
            Programs.sql("ggis", "ALTER VIEW myshp_view_away RENAME TO myshp_view");
        }
    }
}
