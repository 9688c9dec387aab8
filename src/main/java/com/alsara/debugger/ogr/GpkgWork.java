/*
 * Opens one GeoPackage file through GDAL's OGR API and prints its layer count, then each layer's
 * name, feature count, numeric geometry type, spatial reference and extent. setUp must run first:
 * it loads the native libraries and stores the GPKG driver in the static field that openGpkg
 * reads.
 */
package com.alsara.debugger.ogr;

import com.geoway.vtile.gdal.GDALInitializer;

import org.gdal.ogr.DataSource;
import org.gdal.ogr.Driver;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpkgWork {
    private static Logger LOG = LoggerFactory.getLogger(GpkgWork.class);
    protected static Driver driver;

    public static void main(String[] args) {
        try {
            setUp();
            openGpkg();
        } catch (Exception e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }
    }

    private static void setUp() throws Exception {
        GDALInitializer.initLibraries();
        // 获取GPKG驱动
        driver = ogr.GetDriverByName("GPKG");
    }

    private static void openGpkg() {
        String filePath = "E:\\Data\\Shp\\myshp\\myshp.gpkg";

        // 打开GPKG文件
        DataSource dataSource = driver.Open(filePath);
        // Open returns null instead of throwing when the file cannot be opened, so the method
        // reports the path and stops.
        if (dataSource == null) {
            System.err.println("无法打开GPKG文件: " + filePath);
            return;
        }

        System.out.println("=== GPKG文件信息 ===");
        System.out.println("文件名: " + filePath);
        System.out.println("图层数量: " + dataSource.GetLayerCount());

        // 遍历所有图层
        for (int i = 0; i < dataSource.GetLayerCount(); i++) {
            Layer layer = dataSource.GetLayer(i);
            printLayerInfo(layer, i);
        }
        // Frees the native data source; the layers taken from it are not touched after this.
        dataSource.delete();
    }

    private static void printLayerInfo(Layer layer, int index) {
        System.out.println("\n--- 图层 " + index + " ---");
        System.out.println("名称: " + layer.GetName());
        System.out.println("要素数量: " + layer.GetFeatureCount());
        System.out.println("几何类型: " + layer.GetGeomType());

        String projection = layer.GetSpatialRef() != null ?
                layer.GetSpatialRef().ExportToPrettyWkt() : "未知";
        System.out.println("空间参考:\n" + projection);

        // 获取范围
        double[] extent = layer.GetExtent(true);
        System.out.printf("范围: %.6f,%.6f,%.6f,%.6f%n",
                extent[0], extent[1], extent[2], extent[3]);
    }
}
