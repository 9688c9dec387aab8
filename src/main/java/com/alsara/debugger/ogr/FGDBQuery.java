/*
 * Opens a file geodatabase through GDAL/OGR and logs its driver, name, layer count and first
 * layer, then counts the features of one named layer. It then runs an SQLite-dialect query on that
 * layer for eleven dlbm values, gathers the distinct dlbm values of the result into a set and logs
 * them. setUp must run before loadFileGDB because it loads the native GDAL libraries that every
 * OGR call needs. main runs the two in that order and prints any exception.
 */
package com.alsara.debugger.ogr;

import com.geoway.vtile.datasource.ogr.FGDBDataSource;
import com.geoway.vtile.datasource.ogr.connection.IOgrConnection;
import com.geoway.vtile.datasource.ogr.shell.read.IOgrReadShell;
import com.geoway.vtile.gdal.GDALInitializer;
import com.github.javaparser.utils.Log;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.gdal.ogr.DataSource;
import org.gdal.ogr.Feature;
import org.gdal.ogr.Layer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FGDBQuery
{
    private static Logger logger = LoggerFactory.getLogger(FGDBQuery.class);

    /**
     * Both settings feed loadFileGDB: the path opens the data source, and the layer name both
     * picks the layer and is spliced into the FROM clause of the SQL.
     */
    private static String _fgdbPath="E:\\Data\\EsriGDB\\dltb42.gdb";
    private static String  _layerName = "DLTB420102";

    public static void main( String[] args )
    {
        try
        {
            setUp();
            loadFileGDB();

            System.out.println("=== END ===");
        } catch (Exception e)
        {
            Log.error(e.getMessage());
            e.printStackTrace();
        }
    }

    public static void setUp() throws Exception {
        System.out.println("=== before test===");
        // Native GDAL libraries are loaded here; the tmpdir and jna.library.path values logged
        // next help show where native files were looked for when loading fails.
        GDALInitializer.initLibraries();
        logger.info("tmpdir: {}", System.getProperty("java.io.tmpdir"));
        logger.info("jna.libpath: {}", System.getProperty("jna.library.path"));
        System.out.println("=== config completed ===");
    }

    private static void loadFileGDB() throws Exception {
        FGDBDataSource dataSource = new FGDBDataSource(_fgdbPath);
        IOgrConnection conn = dataSource.connection();
        IOgrReadShell reader = conn.getReadShell();
        DataSource ogrds =reader.getDataSource();
        // Index 0 takes the first layer only for the summary log; the variable is reassigned to
        // the named layer below.
        Layer firstLayer = ogrds.GetLayer(0);
        //获取图层及feature数量
        logger.info("\n format:{}\n source:{}\n layersCount:{}\n firstLayer:{}\n",
                ogrds.GetDriver().GetName(), ogrds.getName(), ogrds.GetLayerCount(), firstLayer.GetName());


        // If no layer has this name, GetLayer returns null, so GetFeatureCount throws and main
        // prints the error.
        firstLayer = ogrds.GetLayer(_layerName);
        long totalCount = firstLayer.GetFeatureCount();
        logger.info(" layer {} all features count: {}", _layerName, totalCount);

        //执行sql查询
        String sql ="select dlbm,dlmc from "+_layerName+
                " where (dlbm= '0103' ) OR ( dlbm= '0701' ) OR ( dlbm= '0302' )  OR ( dlbm= '0403' )  OR ( dlbm= '0702' )  OR ( dlbm= '1106' )  OR ( dlbm= '1103' )  OR ( dlbm= '0101' )  OR ( dlbm= '0809' )  OR ( dlbm= '1102' )  OR ( dlbm= '1107' )  ";
        // Null means no spatial filter, and "SQLite" selects the SQLite SQL dialect; the result
        // layer must be handed back with ReleaseResultSet, as done at the end.
        Layer queriedLayer = ogrds.ExecuteSQL(sql,null, "SQLite");
        long queriedCount = queriedLayer.GetFeatureCount();
        logger.info("queried layer features count: {}", queriedCount);

        //打印图层信息，用于调试
        boolean printLayer = false;
        if(printLayer) {
            System.out.println();
            int fieldCount = queriedLayer.GetLayerDefn().GetFieldCount();
            for (int i = 0; i < fieldCount; i++) {
                System.out.print(queriedLayer.GetLayerDefn().GetFieldDefn(i).GetName() + "(" + queriedLayer.GetLayerDefn().GetFieldDefn(i).GetTypeName() + ") ");
            }
            System.out.println("\n---------------------");
            for (int i = 0; i < queriedCount; i++) {
                Feature feature = queriedLayer.GetNextFeature();
                if (null == feature)
                    break;
                System.out.print(i + 1 + " - ");
                for (int k = 0; k < fieldCount; k++) {
                    System.out.print(feature.GetFieldAsString(k) + ", ");
                }
                System.out.println();
            }
        }

        //获得图层中某字段类型集合
        Set<String> dlbms = new HashSet<String>();
        // The loop is bounded by the counted total and also stops at the first null feature; the
        // HashSet drops repeats, so n is at most the eleven codes in the WHERE clause, and the
        // joined list follows no set order.
        for (int i = 0; i < queriedCount; i++) {
            Feature feature = queriedLayer.GetNextFeature();
            if (null == feature)
                break;
            String fldVal = feature.GetFieldAsString("dlbm");
            dlbms.add(fldVal);
        }
        int n = dlbms.size();
        logger.info("result {} types. detail: {}", n, StringUtils.join(dlbms,','));
        ogrds.ReleaseResultSet(queriedLayer);
    }
}
