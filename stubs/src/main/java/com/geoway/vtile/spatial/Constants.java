package com.geoway.vtile.spatial;

/**
 * Stand-in for the engine library's spatial constants.
 */
public class Constants {
    public enum SPATIAL_TYPE { wkt, gdalGeometry }
}
