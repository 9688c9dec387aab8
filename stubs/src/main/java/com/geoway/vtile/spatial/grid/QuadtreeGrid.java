package com.geoway.vtile.spatial.grid;

import com.geoway.vtile.spatial.grid.extent.GridExtent;
import com.geoway.vtile.spatial.grid.extent.impl.GridExtentImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine library's quadtree grid: the tile span at level L is
 * rootSpan / 2^(L-1); x counts from originX eastward, y from originY southward.
 */
public abstract class QuadtreeGrid {
    protected final double originX;
    protected final double originY;
    protected final double rootSpan;

    protected QuadtreeGrid(double originX, double originY, double rootSpan) {
        this.originX = originX;
        this.originY = originY;
        this.rootSpan = rootSpan;
    }

    public abstract String getName();

    public double getSpan(int level) {
        return rootSpan / Math.pow(2, level - 1);
    }

    public GridExtent getGridExtent(int level, int x, int y) {
        double span = getSpan(level);
        double left = originX + x * span;
        double top = originY - y * span;
        return new GridExtentImpl(left, top - span, left + span, top, level, this, x, y);
    }

    /**
     * Every tile whose extent overlaps the box (touching edges excluded), ordered by y, then x.
     */
    public List<GridExtent> getGridExtentsByBBox(int level, double left, double bottom, double right, double top) {
        double span = getSpan(level);
        int x0 = (int) Math.floor((left - originX) / span);
        int x1 = (int) Math.ceil((right - originX) / span) - 1;
        int y0 = (int) Math.floor((originY - top) / span);
        int y1 = (int) Math.ceil((originY - bottom) / span) - 1;
        List<GridExtent> list = new ArrayList<>();
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                list.add(getGridExtent(level, x, y));
            }
        }
        return list;
    }
}
