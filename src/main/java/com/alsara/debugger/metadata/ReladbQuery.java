/*
 * Connects through JDBC using a URL that a system property can override, and gets the spatial dao
 * for that connection. It then inspects table public.haszm: the unqualified name must match a
 * spatial dataset, after which the wkb_geometry column is checked, its geometry info read and its
 * extent WKT printed. work prints the stack trace of a failure at any step.
 */
package com.alsara.debugger.metadata;

import java.sql.Connection;
import java.sql.DriverManager;

import org.pumpkin.database.relation.database.bean.PageResult;
import org.pumpkin.database.relation.database.bean.SpatialDataSet;
import org.pumpkin.database.relation.database.dao.RelationSpatialDao;
import org.pumpkin.database.relation.database.exception.BusinessException;

public class ReladbQuery {

    String url = "jdbc:kingbase8://172.16.67.85:54321/testkjk";
    String driver = "com.kingbase8.Driver";
    String username = "SYSTEM";
    String pwd = "<password>";




    private Connection connection;
    private RelationSpatialDao dao;

    public static void main(String[] args) {
        new ReladbQuery().work();
    }

    public void work() {
        try{
            this.connect();
            this.querySpatialTable();
        }catch (Exception ex){
            ex.printStackTrace();;
        }

    }

    private void connect() throws Exception{
        // These local variables shadow the url, driver, username and pwd fields, so the connection
        // is made with these values rather than the field values.
        String url = System.getProperty("ReladbQuery.url", "jdbc:postgresql://172.16.83.221:5432/ggis");
        String driver = "org.postgresql.Driver";
        String username = "atlas";
        String pwd = "<password>";
        Class.forName(driver);
        // The connection is kept in a field as well as passed to the dao, which holds on to it for
        // the queries that follow.
        Connection conn = DriverManager.getConnection(url, username, pwd);
        this.connection = conn;
        RelationSpatialDao dao = RelationSpatialDao.getInstance(conn);
        if (dao == null) {
            throw new BusinessException("数据库连接异常");
        }
        this.dao = dao;
    }

    private void querySpatialTable() throws Exception{
        String fullTableName = "public.haszm";
        // For public.haszm the last dot is at index 6, so the lookup name becomes haszm.
        String tableName = fullTableName.substring(fullTableName.lastIndexOf(".") + 1);
        PageResult<SpatialDataSet> spatialDataSets = dao.getSpatialTableWithColumns(0, 1, tableName);
        // A count of zero stops the run before any column query reaches a table the library does
        // not list as spatial.
        if (spatialDataSets.getCount() == 0) {
            throw new BusinessException("未找到数据集 : " + tableName);
        }
        String shpField = "wkb_geometry";
        dao.checkSpatial(fullTableName, shpField);
        dao.getGeometryInfo(fullTableName, shpField);
        String extentWkt = dao.getExtent(fullTableName, shpField);
        System.out.println("图层范围："+extentWkt);

    }
}
