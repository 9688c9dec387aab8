/*
 * Opens a JDBC connection through a second driver and gets a spatial dao for it. It then checks
 * that the view zhkkjk.v_hyda is listed as a spatial dataset, runs the spatial and geometry checks
 * on its shape column and prints the extent WKT. connectWithHighgo must run first, since
 * querySpatialTable uses the dao it stores. Any failure is printed as a stack trace, and the
 * connection is closed afterwards.
 */
package com.alsara.debugger.metadata;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.pumpkin.database.relation.database.bean.PageResult;
import org.pumpkin.database.relation.database.bean.SpatialDataSet;
import org.pumpkin.database.relation.database.dao.RelationSpatialDao;
import org.pumpkin.database.relation.database.exception.BusinessException;

public class ReladbHighgo6 {
    private Connection connection;
    private RelationSpatialDao dao;

    public static void main(String[] args) {
        new ReladbHighgo6().work();
    }

    public void work() {
        try{
            this.connectWithHighgo();
            this.querySpatialTable();
        }catch (Exception ex){
            ex.printStackTrace();;
        }finally {
            try {
                // Runs after success or failure alike; the null test covers the case where
                // getConnection threw before the field was set.
                if (this.connection != null) this.connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

    }

    private void connectWithHighgo() throws Exception{
        // The ReladbHighgo6.url system property replaces this default URL when set.
        String url = System.getProperty("ReladbHighgo6.url", "jdbc:highgo://172.16.67.127:15000/geowaydb");
        String driver = "com.highgo.jdbc.Driver";
        String username = "sample_user";
        String pwd = "<password>";
        // Loading the driver class registers it with DriverManager, which getConnection needs to
        // resolve this URL scheme.
        Class.forName(driver);
        Connection conn = DriverManager.getConnection(url, username, pwd);
        this.connection = conn;
        RelationSpatialDao dao = RelationSpatialDao.getInstance(conn);
        if (dao == null) {
            throw new BusinessException("数据库连接异常");
        }
        this.dao = dao;
    }

    private void querySpatialTable() throws Exception{
        String fullTableName = "zhkkjk.v_hyda";
        // For zhkkjk.v_hyda the last dot is at index 6, so the substring starts at 7 and yields
        // v_hyda for the dataset lookup.
        String tableName = fullTableName.substring(fullTableName.lastIndexOf(".") + 1);
        PageResult<SpatialDataSet> spatialDataSets = dao.getSpatialTableWithColumns(0, 1, tableName);
        // A count of zero ends the run before any column query runs against a table the library
        // does not list as spatial.
        if (spatialDataSets.getCount() == 0) {
            throw new BusinessException("未找到数据集 : " + tableName);
        }
        String shpField = "shape";
        dao.checkSpatial(fullTableName, shpField);
        dao.getGeometryInfo(fullTableName, shpField);
        String extentWkt = dao.getExtent(fullTableName, shpField);
        System.out.println("图层范围："+extentWkt);

    }
}
