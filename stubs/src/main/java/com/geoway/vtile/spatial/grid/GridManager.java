package com.geoway.vtile.spatial.grid;

import com.geoway.vtile.spatial.grid.impl.quadtreegrid.TdtDegree512;

/**
 * Stand-in for the engine library's grid registry: the one grid it knows is the TDT degree grid,
 * base 512, found by its kind or by its name.
 */
public class GridManager {
    private static final QuadtreeGrid TDT_DEGREE_512 = new TdtDegree512();

    public static QuadtreeGrid getQuadtreeGrid(Constants.GRID_UNIT unit, Constants.GRID_BASE base, Constants.GRID_TYPE type) {
        return TDT_DEGREE_512;
    }

    public static QuadtreeGrid getGrid(String name) {
        if (TDT_DEGREE_512.getName().equals(name)) {
            return TDT_DEGREE_512;
        }
        throw new IllegalArgumentException("unknown grid: " + name);
    }
}
