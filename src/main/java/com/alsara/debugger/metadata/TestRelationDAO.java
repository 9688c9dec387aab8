/*
 * Debug run that checks how a PostgreSQL spatial DAO reports the tables a view depends on and the
 * view's key fields. setUp builds the shared client, which getSpatialDBConnection needs to resolve
 * a data source id into a JDBC connection. testViewPrimaryKey opens one connection, wraps it in
 * the DAO and runs two lookups on the same view name, printing each list or a not-found message.
 * Each lookup has its own catch, so a failure in the first still lets the second run, while an
 * outer catch covers connection and DAO creation.
 */
package com.alsara.debugger.metadata;

import com.github.javaparser.utils.Log;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.resources.datasource.db.DbDataSource;
import com.geoway.vtile.service.client.Client;
import com.alsara.debugger.config.ConfBean;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.pumpkin.database.relation.database.dao.impl.PostgresSpatialDao;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestRelationDAO {
    private static Logger LOG = LoggerFactory.getLogger(TestRelationDAO.class);
    /**
     * Null until setUp runs; getSpatialDBConnection dereferences it.
     */
    private static Client client;

    public static void main(String[] args) {
        try {
            setUp();
            testViewPrimaryKey();
        } catch (Exception e) {
            Log.error(e.getMessage());
            e.printStackTrace();
        }
    }

    private static void testViewPrimaryKey() {
        System.out.println("=== testViewPrimaryKey ===");

        String dsId = "f354f51d93ce4b8b840d3dad875a7d65";
        try {
            Connection conn = getSpatialDBConnection(dsId);
            PostgresSpatialDao dao = new PostgresSpatialDao(conn);

            // 1. 测试获取视图依赖表
            System.out.println("\n--- 测试 getViewDependTables 函数 ---");
            String viewName = "myshp_view";
            try {
                List<String> dependTables = dao.getViewDependTables(viewName);
                System.out.println("视图 " + viewName + " 依赖的表列表：");
                // A null result and an empty list are handled alike and reported as not found.
                if (dependTables != null && !dependTables.isEmpty()) {
                    for (String table : dependTables) {
                        System.out.println("  - " + table);
                    }
                    System.out.println("共找到 " + dependTables.size() + " 个依赖表");
                } else {
                    System.out.println("  未找到依赖的表或该视图不存在");
                }
            } catch (Exception e) {
                System.out.println("获取视图依赖表失败：" + e.getMessage());
                e.printStackTrace();
            }

            // 2. 测试获取视图主键字段
            System.out.println("\n--- 测试 getViewPKFileds 函数 ---");
            try {
                List<String> pkFields = dao.getViewPKFileds(viewName);
                System.out.println("视图 " + viewName + " 的主键字段列表：");
                // Same null-or-empty rule as the dependency lookup.
                if (pkFields != null && !pkFields.isEmpty()) {
                    for (String field : pkFields) {
                        System.out.println("  - " + field);
                    }
                    System.out.println("共找到 " + pkFields.size() + " 个主键字段");
                } else {
                    System.out.println("  未找到主键字段或该视图不存在");
                }
            } catch (Exception e) {
                System.out.println("获取视图主键字段失败：" + e.getMessage());
                e.printStackTrace();
            }

            // Closed once, after both lookups, because both share this connection through the same
            // DAO.
            conn.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Connection getSpatialDBConnection(String dsId) throws SQLException {
        // Resolves the id through the client's data source manager and casts the bean to a
        // database source, so a non-database bean throws ClassCastException; the caller owns the
        // returned connection and must close it.
        return ((DbDataSource) client.getDataSourcesManager().get(dsId).getBean()).connection().getConnection();
    }

    private static void setUp() throws Exception {
        System.out.println("=== before test===");

        Log4jUtil.init2();
        Log4jUtil.setShowSql(true);
        Log4jUtil.enableDiagnose(true);

        ConfBean conf = new ConfBean();
        // Same client configuration as the other debug runs: mogoBuziDB, zkUrl and mapserverUrl
        // from a fresh ConfBean.
        client = new Client(conf.mogoBuziDB, conf.zkUrl, conf.mapserverUrl);

        System.out.println("=== config completed ===");
    }
}
