/*
 * Connects to a relational spatial database over JDBC, then inspects one table. It looks the table
 * up by its unqualified name and fails if no spatial dataset matches. It then runs spatial checks,
 * reads geometry info and fetches the extent on the geom column, printing the extent WKT. connect
 * must run before querySpatialTable because it sets the dao field.
 */
package com.alsara.debugger.metadata;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.pumpkin.database.relation.database.bean.PageResult;
import org.pumpkin.database.relation.database.bean.SpatialDataSet;
import org.pumpkin.database.relation.database.dao.RelationSpatialDao;
import org.pumpkin.database.relation.database.exception.BusinessException;

public class Reladb4D {
    private Connection connection;
    private RelationSpatialDao dao;
    private String fullTableName = "public.gjzdp1";
    public static void main(String[] args) {
        new Reladb4D().work();
    }

    public void work() {
        try{
            this.connect();
            this.querySpatialTable();
        }catch (Exception ex){
            ex.printStackTrace();;
        }finally {
            try {
                // Closing in finally releases the connection whether connecting, the lookup or a
                // query failed; it stays null only if getConnection itself threw.
                if (this.connection != null) this.connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

    }

    private void connect() throws Exception{
        // The Reladb4D.url system property replaces this default URL when set.
        String url = System.getProperty("Reladb4D.url", "jdbc:postgresql://172.16.67.52:5432/kjklz");
        String driver = "org.postgresql.Driver";
        String username = "postgres";
        String pwd = "<password>";
        Class.forName(driver);
        Connection conn = DriverManager.getConnection(url, username, pwd);
        this.connection = conn;
        RelationSpatialDao dao = RelationSpatialDao.getInstance(conn);
        // A null dao stops the run here, but the connection is already stored, so work's finally
        // block still closes it.
        if (dao == null) {
            throw new BusinessException("数据库连接异常");
        }
        this.dao = dao;
    }


    private void querySpatialTable() throws Exception{
        // This strips the schema prefix. For public.gjzdp1 the dot is at index 6, leaving gjzdp1.
        // A name with no dot gives -1 + 1 = 0 and stays whole.
        String tableName = this.fullTableName.substring(this.fullTableName.lastIndexOf(".") + 1);
        PageResult<SpatialDataSet> spatialDataSets = dao.getSpatialTableWithColumns(0, 1, tableName);
        if (spatialDataSets.getCount() == 0) {
            throw new BusinessException("未找到数据集 : " + tableName);
        }
        String shpField = "geom";
        dao.checkSpatial(this.fullTableName, shpField);
        dao.getGeometryInfo(this.fullTableName, shpField);
        String extentWkt = dao.getExtent(this.fullTableName, shpField);
        System.out.println("图层范围："+extentWkt);

    }
}
