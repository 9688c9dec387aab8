package com.geoway.vtile.spatial.grid.impl.quadtreegrid;

import com.geoway.vtile.spatial.grid.QuadtreeGrid;

/**
 * Stand-in for the engine library's TDT degree grid, base 512: a level-L tile spans 360/2^(L-1)
 * degrees, x from longitude -180 eastward, y from latitude 90 southward.
 */
public class TdtDegree512 extends QuadtreeGrid {
    public TdtDegree512() {
        super(-180, 90, 360);
    }

    @Override
    public String getName() {
        return "tdt_degree_base512";
    }
}
