package com.geoway.vtile.spatial.grid.extent.impl;

import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.spatial.grid.extent.Extent;
import com.geoway.vtile.spatial.grid.extent.GridExtent;

/**
 * Stand-in for the engine library's tile extent implementation.
 */
public class GridExtentImpl extends ExtentImpl implements GridExtent {
    private final int level, x, y;
    private final QuadtreeGrid grid;
    private int bufferSize;

    public GridExtentImpl(double left, double bottom, double right, double top, int level, QuadtreeGrid grid, int x, int y) {
        super(left, bottom, right, top);
        this.level = level;
        this.grid = grid;
        this.x = x;
        this.y = y;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getLevel() { return level; }

    public String getCodeXYL() {
        return x + "_" + y + "_" + level;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public Extent getExtentByBuffer(int n) {
        double d = grid.getSpan(level) * n / 100.0;
        return new ExtentImpl(left - d, bottom - d, right + d, top + d);
    }

    public boolean isChildOf(GridExtent parent) {
        return level > parent.getLevel() && ((ExtentImpl) parent).contains(this);
    }

    public boolean covers(GridExtent other) {
        return other.getLevel() >= level && contains(other);
    }
}
