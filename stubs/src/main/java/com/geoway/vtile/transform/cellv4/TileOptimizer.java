package com.geoway.vtile.transform.cellv4;

import java.util.Set;

/**
 * Stand-in for the engine library's tile optimizer over a MongoDB tile collection.
 */
public class TileOptimizer {
    private final String url;
    private final String collection;

    public TileOptimizer(String url, String collection) {
        this.url = url;
        this.collection = collection;
    }

    public long getTilesCountAtLevel(int level) {
        throw new UnsupportedOperationException("TileOptimizer.getTilesCountAtLevel");
    }

    public Set<String> loadTileKeys(int level) {
        throw new UnsupportedOperationException("TileOptimizer.loadTileKeys");
    }

    public boolean existsTile(String code) {
        throw new UnsupportedOperationException("TileOptimizer.existsTile");
    }

    public boolean hasTileAtLevel(int level) {
        throw new UnsupportedOperationException("TileOptimizer.hasTileAtLevel");
    }
}
