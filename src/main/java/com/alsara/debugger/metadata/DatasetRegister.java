/*
 * Debug entry point that builds a shared service client and then reads the column layout of one
 * named table in one configured data source. setUp must run first, because every other method
 * dereferences the static client it assigns. Two helpers open a JDBC connection from the data
 * source bean, ask a spatial DAO for the first page of up to ten matching tables, and close the
 * connection in a finally block; one prints the first match's columns as indented JSON, the other
 * returns that match. main runs setUp and then the table-operator lookup.
 */
package com.alsara.debugger.metadata;

import com.alibaba.fastjson.JSON;
import com.github.javaparser.utils.Log;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.resources.datasource.db.DbDataSource;
import com.geoway.vtile.resources.datatable.operate.ITableOperator;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.model.data_service.DataServiceBean;
import com.geoway.vtile.model.data_source.IDataSourceInService;
import com.alsara.debugger.config.ConfBean;

import java.sql.Connection;
import java.util.List;

import org.pumpkin.database.relation.database.bean.PageResult;
import org.pumpkin.database.relation.database.bean.SpatialDataSet;
import org.pumpkin.database.relation.database.bean.TableColumn;
import org.pumpkin.database.relation.database.dao.RelationSpatialDao;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：对 SpatialDataset 的注册
 *
 */
public class DatasetRegister {
    private static Logger LOG = LoggerFactory.getLogger(DatasetRegister.class);
    /**
     * Assigned only by setUp; until then it is null and every data source lookup below throws
     * NullPointerException.
     */
    private static Client client;

    public static void main(String[] args) {
        try {
            setUp();
            registerDatatableMock();
        } catch (Exception e) {
            // Any failure from setup or the lookup ends here, so main logs the message, prints the
            // trace and returns normally instead of propagating.
            Log.error(e.getMessage());
            e.printStackTrace();
        }
    }

    private static void querySpatialLayers() throws Exception {
        String spatialDS = "f354f51d93ce4b8b840d3dad875a7d65";
        String tableName = "tow_ser";
        IDataSourceInService dsShell = client.getDataSourcesManager().get(spatialDS);
        // The cast requires the bean to be a database source; any other bean type throws
        // ClassCastException here, before the try, so the finally block never runs for it.
        Connection conn = ((DbDataSource) dsShell.getBean()).connection().getConnection();
        try {
            RelationSpatialDao dao = RelationSpatialDao.getInstance(conn);
            // Offset 0 and size 10 ask for the first page of tables matching the given table name.
            PageResult<SpatialDataSet> tables = dao  .getSpatialTableWithColumns(0, 10, tableName);
            // Takes the first match only; an empty page throws IndexOutOfBoundsException, which
            // the catch below prints.
            SpatialDataSet tab1 = tables.getData().get(0);

            List<TableColumn> columnList = tab1.getColumnList();
            System.out.println(tab1.getName() + " 字段个数：" + columnList.size());
            // The true flag makes fastjson pretty-print the column list.
            System.out.println(JSON.toJSONString(columnList, true));


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != conn) conn.close();
        }
    }

    /**
     * 注册 表
     */
    private static void  registerDatatableMock() throws Exception {
        DataServiceBean ds = new DataServiceBean();
        String spatialDS = "f354f51d93ce4b8b840d3dad875a7d65";
        String tableName = "tow_ser";

        IDataSourceInService dsShell = client.getDataSourcesManager().get(spatialDS);
        ITableOperator tableOp = dsShell.getTableBuilder(tableName);
        // The column map is fetched only to exercise the table operator; the result is discarded.
        tableOp.getColumnMap();


    }
    /**
     * 读取数据库表，获得表信息结构
     * @return 获取 Spatial 空间表和属性字段
     */
    private static SpatialDataSet getSpatialTable() throws Exception {
        String spatialDS = "f354f51d93ce4b8b840d3dad875a7d65";
        String tableName = "tow_ser";
        IDataSourceInService dsShell = client.getDataSourcesManager().get(spatialDS);
        Connection conn = ((DbDataSource) dsShell.getBean()).connection().getConnection();
        try {
            RelationSpatialDao dao = RelationSpatialDao.getInstance(conn);
            PageResult<SpatialDataSet> tables = dao  .getSpatialTableWithColumns(0, 10, tableName);
            SpatialDataSet tab1 = tables.getData().get(0);
            return tab1;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != conn) conn.close();
        }
        // Reached only when the query or the first-element lookup threw, since the catch swallows
        // the exception; callers then get null.
        return null;
    }


    private static void setUp() throws  Exception{
        System.out.println("=== before test===");

        // Logging is set up before the client is built, with SQL echo and diagnostics switched on.
        Log4jUtil.init2();
        Log4jUtil.setShowSql(true);
        Log4jUtil.enableDiagnose(true);


        ConfBean conf = new ConfBean();
        // The client takes the three configured values mogoBuziDB, zkUrl and mapserverUrl from a
        // fresh ConfBean.
        client = new Client(conf.mogoBuziDB, conf.zkUrl, conf.mapserverUrl);

        System.out.println("=== config completed ===");
    }
}
