package com.geoway.vtile.tiledispatch.consumer.scroll;

import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.spatial.grid.extent.GridExtent;

import java.util.List;

/**
 * Stand-in for the engine library's tile range scroll: the tiles of one level overlapping a box.
 */
public class TileRangeScroll {
    private final int level;
    private final String bbox;
    private final QuadtreeGrid grid;
    private List<GridExtent> tiles;

    public TileRangeScroll(int level, String bbox, QuadtreeGrid grid) {
        this.level = level;
        this.bbox = bbox;
        this.grid = grid;
    }

    public void init() {
        String[] p = bbox.split(",");
        tiles = grid.getGridExtentsByBBox(level, Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
                Double.parseDouble(p[2].trim()), Double.parseDouble(p[3].trim()));
    }

    public long getCount() {
        return tiles.size();
    }

    public List<GridExtent> getTiles() {
        return tiles;
    }
}
