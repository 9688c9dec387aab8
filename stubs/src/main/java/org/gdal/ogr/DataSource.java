package org.gdal.ogr;

/**
 * Stand-in for GDAL's Java bindings: an OGR data source.
 */
public class DataSource {
    public Layer GetLayer(int i) {
        throw new UnsupportedOperationException("DataSource.GetLayer");
    }

    public Layer GetLayer(String name) {
        throw new UnsupportedOperationException("DataSource.GetLayer");
    }

    public int GetLayerCount() {
        throw new UnsupportedOperationException("DataSource.GetLayerCount");
    }

    public Driver GetDriver() {
        throw new UnsupportedOperationException("DataSource.GetDriver");
    }

    public String getName() {
        throw new UnsupportedOperationException("DataSource.getName");
    }

    public Layer ExecuteSQL(String sql, Geometry spatialFilter) {
        return ExecuteSQL(sql, spatialFilter, "");
    }

    public Layer ExecuteSQL(String sql, Geometry spatialFilter, String dialect) {
        throw new UnsupportedOperationException("DataSource.ExecuteSQL");
    }
}
