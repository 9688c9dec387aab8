package com.geoway.vtile.resources.datasource.db;

import com.alibaba.druid.pool.DruidDataSource;
import com.geoway.vtile.resources.SqlLog;
import com.geoway.vtile.resources.datasource.PasswordCrypo;
import com.geoway.vtile.resources.datatable.db.DBTable;
import com.geoway.vtile.resources.datatable.operate.ITableOperator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the engine library's JDBC data source: a druid pool sized from
 * DBPoolParameter.DEFAULT; the password is stored encoded by PasswordCrypo.
 */
public class DbDataSource {
    private final String id;
    private final String url;
    private final String user;
    private final String crypoPassword;
    private final DruidDataSource pool = new DruidDataSource();

    public DbDataSource(String id, String url, String user, String crypoPassword) {
        this.id = id;
        this.url = url;
        this.user = user;
        this.crypoPassword = crypoPassword;
        pool.setUrl(url);
        pool.setUsername(user);
        pool.setPassword(PasswordCrypo.decode(crypoPassword));
        pool.setMinIdle(DBPoolParameter.DEFAULT.getMinIdle());
        pool.setInitialSize(DBPoolParameter.DEFAULT.getInitialSize());
        pool.setMaxActive(DBPoolParameter.DEFAULT.getMaxActive());
        pool.setMaxWait(30000);
        pool.setName(id);
    }

    public String mark() {
        return "db:" + user + "@" + url;
    }

    public String getCrypoPassword() {
        return crypoPassword;
    }

    public DbDataSource connection() {
        return this;
    }

    public Connection getConnection() throws SQLException {
        return pool.getConnection();
    }

    public Map<String, Object> getPoolMetrics() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", url);
        m.put("activeCount", pool.getActiveCount());
        m.put("poolingCount", pool.getPoolingCount());
        m.put("maxActive", pool.getMaxActive());
        m.put("minIdle", pool.getMinIdle());
        m.put("initialSize", pool.getInitialSize());
        m.put("connectCount", pool.getConnectCount());
        m.put("closeCount", pool.getCloseCount());
        return m;
    }

    /**
     * The table, view or materialized view named [schema.]name, or null when there is none.
     */
    public DBTable getTable(String name) throws SQLException {
        String sql = "SELECT to_regclass(?) IS NOT NULL";
        SqlLog.log(sql, name);
        try (Connection c = getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getBoolean(1) ? new DBTable(this, name) : null;
            }
        }
    }

    public ITableOperator getTableBuilder(String table) {
        return () -> {
            String schema = table.contains(".") ? table.substring(0, table.indexOf('.')) : "public";
            String name = table.substring(table.indexOf('.') + 1);
            String sql = "SELECT column_name, udt_name FROM information_schema.columns WHERE table_schema = ? AND table_name = ? ORDER BY ordinal_position";
            SqlLog.log(sql, schema, name);
            Map<String, String> cols = new LinkedHashMap<>();
            try (Connection c = getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
                ps.setString(1, schema);
                ps.setString(2, name);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) cols.put(rs.getString(1), rs.getString(2));
                }
            }
            return cols;
        };
    }
}
