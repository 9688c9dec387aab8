package org.gdal.ogr;

import com.sun.jna.Pointer;

/**
 * Stand-in for GDAL's Java bindings: an OGR data source.
 */
public class DataSource {
    final Pointer h;

    DataSource(Pointer h) {
        this.h = h;
    }

    private static Layer layer(Pointer p) {
        return p == null ? null : new Layer(p);
    }

    public Layer GetLayer(int i) {
        return layer(GdalLib.GDAL.OGR_DS_GetLayer(h, i));
    }

    public Layer GetLayer(String name) {
        return layer(GdalLib.GDAL.OGR_DS_GetLayerByName(h, name));
    }

    public int GetLayerCount() {
        return GdalLib.GDAL.OGR_DS_GetLayerCount(h);
    }

    public Driver GetDriver() {
        // A null driver handle still gives a Driver object here, whereas GDAL's bindings return
        // null.
        return new Driver(GdalLib.GDAL.OGR_DS_GetDriver(h));
    }

    public String getName() {
        return GdalLib.GDAL.OGR_DS_GetName(h);
    }

    public Layer ExecuteSQL(String sql, Geometry spatialFilter) {
        return ExecuteSQL(sql, spatialFilter, "");
    }

    public Layer ExecuteSQL(String sql, Geometry spatialFilter, String dialect) {
        return layer(GdalLib.GDAL.OGR_DS_ExecuteSQL(h, sql, spatialFilter == null ? null : spatialFilter.h, dialect));
    }

    public void ReleaseResultSet(Layer layer) {
        GdalLib.GDAL.OGR_DS_ReleaseResultSet(h, layer.h);
    }

    public void delete() {
        GdalLib.GDAL.OGR_DS_Destroy(h);
    }
}
