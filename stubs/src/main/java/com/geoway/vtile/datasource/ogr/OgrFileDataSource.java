package com.geoway.vtile.datasource.ogr;

import com.geoway.vtile.datasource.ogr.connection.IOgrConnection;
import com.geoway.vtile.resources.command.QueryFilter;
import com.geoway.vtile.resources.datatable.ITable;
import com.geoway.vtile.resources.datatable.dao.IMapDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.gdal.ogr.DataSource;
import org.gdal.ogr.Driver;
import org.gdal.ogr.Feature;
import org.gdal.ogr.FeatureDefn;
import org.gdal.ogr.Geometry;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;

/**
 * Part of the engine stand-in: a file data source opened through the GDAL stand-in with one OGR
 * driver; its tables are the file's layers.
 */
public abstract class OgrFileDataSource {
    protected final String path;
    private final String driverName;
    private DataSource dataSource;

    protected OgrFileDataSource(String path, String driverName) {
        this.path = path;
        this.driverName = driverName;
    }

    private synchronized DataSource open() throws IOException {
        if (dataSource == null) {
            ogr.RegisterAll();
            Driver driver = ogr.GetDriverByName(driverName);
            dataSource = driver == null ? null : driver.Open(path);
            if (dataSource == null) throw new IOException("GDAL " + driverName + " 无法打开: " + path);
        }
        return dataSource;
    }

    public IOgrConnection connection() throws IOException {
        DataSource ds = open();
        return () -> () -> ds;
    }

    public String[] tables() throws IOException {
        DataSource ds = open();
        String[] names = new String[ds.GetLayerCount()];
        for (int i = 0; i < names.length; i++) names[i] = ds.GetLayer(i).GetName();
        return names;
    }

    public ITable getTable(String name) throws IOException {
        Layer layer = open().GetLayer(name);
        if (layer == null) return null;
        return new ITable() {
            public String getName() {
                return name;
            }

            public IMapDAO<Object> mapDao() {
                return new IMapDAO<Object>() {
                    public List<Object[]> query(QueryFilter filter, int limit) {
                        return queryArray(filter, limit);
                    }

                    public List<Object[]> queryArray(QueryFilter filter, int limit) {
                        return rows(layer, filter, limit);
                    }
                };
            }
        };
    }

    /** Rows of the output fields (all fields when none given) and the geometry's WKT. */
    static synchronized List<Object[]> rows(Layer layer, QueryFilter filter, int limit) {
        FeatureDefn defn = layer.GetLayerDefn();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < defn.GetFieldCount(); i++) names.add(defn.GetFieldDefn(i).GetName());
        List<String> out = filter.getOutputFieldNames() == null ? names : Arrays.asList(filter.getOutputFieldNames().split(","));
        Geometry spatial = null;
        for (Object[] f : filter.getFilters()) {
            spatial = Geometry.CreateFromWkt((String) ((Object[]) f[2])[0]);
        }
        layer.SetSpatialFilter(spatial);
        layer.ResetReading();
        List<Object[]> rows = new ArrayList<>();
        for (Feature f; rows.size() < limit && (f = layer.GetNextFeature()) != null; ) {
            Object[] row = new Object[out.size() + 1];
            for (int i = 0; i < out.size(); i++) {
                row[i] = names.contains(out.get(i)) ? f.GetFieldAsString(out.get(i)) : null;
            }
            Geometry g = f.GetGeometryRef();
            row[out.size()] = g == null ? null : g.ExportToWkt();
            f.delete();
            rows.add(row);
        }
        layer.SetSpatialFilter(null);
        return rows;
    }
}
