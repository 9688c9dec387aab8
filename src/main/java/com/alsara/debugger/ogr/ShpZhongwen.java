package com.alsara.debugger.ogr;

import com.geoway.vtile.datasource.ogr.ShapeDataSource;
import com.geoway.vtile.gdal.GDALInitializer;

import java.sql.Connection;

import org.pumpkin.database.relation.database.bean.PageResult;
import org.pumpkin.database.relation.database.bean.SpatialDataSet;
import org.pumpkin.database.relation.database.dao.RelationSpatialDao;
import org.pumpkin.database.relation.database.datasource.manager.DataSourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShpZhongwen {
    private static Logger logger = LoggerFactory.getLogger(FGDBQuery.class);
    private static String _shpPath = "E:\\Data\\shape\\600条\\zhibei.shp";
    private static String _layerName = "zhibei";

    public static void main(String[] args) {
        try {
            setUp();
            loadShpSrid();
            System.out.println("=== END ===");
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
    }

    public static void setUp() throws Exception {
        System.out.println("=== before test===");
        GDALInitializer.initLibraries();
        // Logs the temp directory and the JNA library search path, so the environment the native
        // libraries load from can be checked.
        logger.info("tmpdir: {}", System.getProperty("java.io.tmpdir"));
        logger.info("jna.libpath: {}", System.getProperty("jna.library.path"));
        System.out.println("=== config completed ===");
    }


    private static void loadShpSrid() throws Exception {
        String url = _shpPath;
        String tableName = _layerName;
        ShapeDataSource dataSource = new ShapeDataSource(url);
        String typePre = "shp://";
        try (Connection conn = DataSourceManager.getConnection(typePre + url, "", "")) {
            RelationSpatialDao dao = RelationSpatialDao.getInstance(conn);
            if (null == dao) {
                throw new RuntimeException("shapefile数据连接异常");
            }
            // Looks the layer up by the shapefile's base name, zhibei; a count of zero raises an
            // exception naming the layer.
            PageResult<SpatialDataSet> spatialDataSets = dao.getSpatialTableWithColumns(0, 1, tableName);
            if (0 == spatialDataSets.getCount()) {
                throw new RuntimeException("未找到图层： " + tableName);
            }
            // Only the first dataset is read; the count check above ensures at least one match was
            // reported.
            SpatialDataSet dset = spatialDataSets.getData().get(0);
            int srid = dset.getSrid();

            System.out.println("srid: "+ srid);
            System.out.println("字段列表：");
            // Prints one line per column: the name, two spaces, then the type.
            dset.getColumnList().forEach(tc -> {
                System.out.println(tc.getName() + "  " +tc.getType());
            });
        }

    }

}
