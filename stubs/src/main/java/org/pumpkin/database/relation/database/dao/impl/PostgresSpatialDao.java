package org.pumpkin.database.relation.database.dao.impl;

import org.pumpkin.database.relation.database.bean.PageResult;
import org.pumpkin.database.relation.database.bean.SpatialDataSet;
import org.pumpkin.database.relation.database.bean.TableColumn;
import org.pumpkin.database.relation.database.dao.RelationSpatialDao;
import org.pumpkin.database.relation.database.exception.BusinessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the metadata library's PostGIS DAO: reads the PostGIS and PostgreSQL catalogs
 * with parameterised SQL.
 */
public class PostgresSpatialDao extends RelationSpatialDao {
    public PostgresSpatialDao(Connection conn) {
        super(conn);
    }

    public PageResult<SpatialDataSet> getSpatialTableWithColumns(int offset, int limit, String name) throws Exception {
        String where = " FROM geometry_columns WHERE (CAST(? AS text) IS NULL OR f_table_name = ?)";
        List<String[]> count = rows("SELECT count(*)" + where, name, name);
        List<SpatialDataSet> data = new ArrayList<>();
        for (String[] t : rows("SELECT f_table_schema, f_table_name, srid" + where
                + " ORDER BY f_table_schema, f_table_name LIMIT ? OFFSET ?", name, name, limit, offset)) {
            List<TableColumn> cols = new ArrayList<>();
            for (String[] c : rows("SELECT column_name, udt_name FROM information_schema.columns"
                    + " WHERE table_schema = ? AND table_name = ? ORDER BY ordinal_position", t[0], t[1])) {
                cols.add(new TableColumn(c[0], c[1]));
            }
            data.add(new SpatialDataSet(t[1], Integer.parseInt(t[2]), cols));
        }
        return new PageResult<>(Long.parseLong(count.get(0)[0]), data);
    }

    private String[] geometryColumn(String table, String field) throws Exception {
        List<String[]> r = rows("SELECT type, srid, coord_dimension FROM geometry_columns"
                + " WHERE f_table_schema = ? AND f_table_name = ? AND f_geometry_column = ?", schema(table), name(table), field);
        if (r.isEmpty()) {
            throw new BusinessException("数据集 " + table + " 没有空间字段 " + field);
        }
        return r.get(0);
    }

    public void checkSpatial(String table, String field) throws Exception {
        geometryColumn(table, field);
    }

    public String getGeometryInfo(String table, String field) throws Exception {
        String[] g = geometryColumn(table, field);
        return "{\"type\":\"" + g[0] + "\",\"srid\":" + g[1] + ",\"coordDimension\":" + g[2] + "}";
    }

    public String getExtent(String table, String field) throws Exception {
        geometryColumn(table, field);
        return rows("SELECT ST_AsText(ST_Extent(" + quote(field) + ")::geometry) FROM "
                + quote(schema(table)) + "." + quote(name(table))).get(0)[0];
    }

    /**
     * The tables (schema.name) that a view or materialized view reads.
     */
    public List<String> getViewDependTables(String view) throws Exception {
        List<String> r = new ArrayList<>();
        for (String[] t : rows("SELECT DISTINCT tn.nspname || '.' || t.relname FROM pg_class v"
                + " JOIN pg_rewrite r ON r.ev_class = v.oid"
                + " JOIN pg_depend d ON d.objid = r.oid AND d.classid = 'pg_rewrite'::regclass"
                + " JOIN pg_class t ON t.oid = d.refobjid AND t.oid <> v.oid"
                + " JOIN pg_namespace tn ON tn.oid = t.relnamespace"
                + " WHERE v.relname = ? AND v.relkind IN ('v', 'm') ORDER BY 1", view)) {
            r.add(t[0]);
        }
        return r;
    }

    /**
     * The columns a view reads that are primary-key columns of the tables it depends on.
     */
    public List<String> getViewPKFileds(String view) throws Exception {
        List<String> r = new ArrayList<>();
        for (String[] t : rows("SELECT DISTINCT a.attname FROM pg_class v"
                + " JOIN pg_rewrite r ON r.ev_class = v.oid"
                + " JOIN pg_depend d ON d.objid = r.oid AND d.classid = 'pg_rewrite'::regclass AND d.refobjsubid > 0"
                + " JOIN pg_constraint c ON c.conrelid = d.refobjid AND c.contype = 'p' AND d.refobjsubid = ANY (c.conkey)"
                + " JOIN pg_attribute a ON a.attrelid = d.refobjid AND a.attnum = d.refobjsubid"
                + " WHERE v.relname = ? AND v.relkind IN ('v', 'm') AND d.refobjid <> v.oid ORDER BY 1", view)) {
            r.add(t[0]);
        }
        return r;
    }

    private static String schema(String table) {
        return table.contains(".") ? table.substring(0, table.indexOf('.')) : "public";
    }

    private static String name(String table) {
        return table.substring(table.indexOf('.') + 1);
    }

    private static String quote(String ident) {
        return "\"" + ident.replace("\"", "\"\"") + "\"";
    }

    private List<String[]> rows(String sql, Object... params) throws SQLException {
        List<String[]> r = new ArrayList<>();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    String[] row = new String[n];
                    for (int i = 0; i < n; i++) row[i] = rs.getString(i + 1);
                    r.add(row);
                }
            }
        }
        return r;
    }
}
