package com.geoway.vtile.spatial;

/**
 * Stand-in for the engine library's geometry holder: WKT converted to an OGR geometry.
 */
public class Geom {
    private Constants.SPATIAL_TYPE type;
    private Object origin;

    public Geom(Constants.SPATIAL_TYPE type, Object origin) {
        this.type = type;
        this.origin = origin;
    }

    public void changeType(Constants.SPATIAL_TYPE to) {
        if (type == to) return;
        if (type == Constants.SPATIAL_TYPE.wkt && to == Constants.SPATIAL_TYPE.gdalGeometry) {
            origin = org.gdal.ogr.Geometry.CreateFromWkt((String) origin);
        } else {
            origin = ((org.gdal.ogr.Geometry) origin).ExportToWkt();
        }
        type = to;
    }

    public Object getOriginGeom() {
        return origin;
    }
}
