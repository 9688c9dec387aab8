package com.geoway.vtile.spatial.grid.extent;

/**
 * Stand-in for the engine library's rectangular extent.
 */
public interface Extent {
    double getLeft();

    double getBottom();

    double getRight();

    double getTop();

    /**
     * POLYGON ((l b,r b,r t,l t,l b))
     */
    String getWkt();
}
