package org.pumpkin.database.relation.database.dao.impl;

import org.gdal.ogr.DataSource;
import org.gdal.ogr.FeatureDefn;
import org.gdal.ogr.Layer;
import org.gdal.ogr.SpatialReference;
import org.gdal.ogr.ogr;
import org.pumpkin.database.relation.database.bean.PageResult;
import org.pumpkin.database.relation.database.bean.SpatialDataSet;
import org.pumpkin.database.relation.database.bean.TableColumn;
import org.pumpkin.database.relation.database.dao.RelationSpatialDao;
import org.pumpkin.database.relation.database.exception.BusinessException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the metadata library's DAO over a shp:// or gpkg:// file, read through the GDAL
 * stand-in: the file's layers with their SRID and fields.
 */
public class OgrSpatialDao extends RelationSpatialDao {
    private final DataSource ds;

    public OgrSpatialDao(Connection conn) throws Exception {
        super(conn);
        String url = conn.getMetaData().getURL();
        ogr.RegisterAll();
        ds = ogr.Open(url.substring(url.indexOf("://") + 3), 0);
        if (ds == null) throw new BusinessException("无法打开: " + url);
    }

    public PageResult<SpatialDataSet> getSpatialTableWithColumns(int offset, int limit, String name) throws Exception {
        List<SpatialDataSet> all = new ArrayList<>();
        for (int i = 0; i < ds.GetLayerCount(); i++) {
            Layer layer = ds.GetLayer(i);
            if (name != null && !name.equals(layer.GetName())) continue;
            FeatureDefn defn = layer.GetLayerDefn();
            List<TableColumn> cols = new ArrayList<>();
            for (int f = 0; f < defn.GetFieldCount(); f++) {
                cols.add(new TableColumn(defn.GetFieldDefn(f).GetName(), defn.GetFieldDefn(f).GetTypeName()));
            }
            SpatialReference srs = layer.GetSpatialRef();
            all.add(new SpatialDataSet(layer.GetName(), srs == null ? 0 : srs.GetEPSG(), cols));
        }
        List<SpatialDataSet> page = all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
        return new PageResult<>(all.size(), new ArrayList<>(page));
    }

    private Layer layer(String table) throws BusinessException {
        Layer layer = ds.GetLayer(table.substring(table.indexOf('.') + 1));
        if (layer == null) throw new BusinessException("未找到图层: " + table);
        return layer;
    }

    public void checkSpatial(String table, String field) throws Exception {
        Layer l = layer(table);
        if (l.GetGeomType() == 0 && l.GetSpatialRef() == null) {
            throw new BusinessException("图层 " + table + " 没有空间字段 " + field);
        }
    }

    public String getGeometryInfo(String table, String field) throws Exception {
        Layer l = layer(table);
        SpatialReference srs = l.GetSpatialRef();
        return "{\"type\":" + l.GetGeomType() + ",\"srid\":" + (srs == null ? 0 : srs.GetEPSG()) + "}";
    }

    public String getExtent(String table, String field) throws Exception {
        double[] e = layer(table).GetExtent(true);
        return "POLYGON((" + e[0] + " " + e[2] + "," + e[0] + " " + e[3] + "," + e[1] + " " + e[3] + "," + e[1] + " " + e[2] + "," + e[0] + " " + e[2] + "))";
    }
}
