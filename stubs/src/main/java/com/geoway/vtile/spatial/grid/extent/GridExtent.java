package com.geoway.vtile.spatial.grid.extent;

/**
 * Stand-in for the engine library's tile extent: a tile x_y_l of a grid.
 */
public interface GridExtent extends Extent {
    int getX();

    int getY();

    int getLevel();

    String getCodeXYL();

    void setBufferSize(int bufferSize);

    /**
     * The tile box widened on each side by n/100 of the tile span.
     */
    Extent getExtentByBuffer(int n);

    boolean isChildOf(GridExtent parent);

    boolean covers(GridExtent other);
}
