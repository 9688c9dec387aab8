package com.geoway.vtile.transform.cellv4;

import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.tiledispatch.consumer.saver.MongoTileStore;

import java.util.Set;

/**
 * Stand-in for the engine library's tile optimizer over a MongoDB tile collection.
 */
public class TileOptimizer {
    private final MongoTileStore store;

    public TileOptimizer(String url, String collection) {
        this.store = new MongoTileStore(new MongodbDataSource(url), collection);
    }

    public long getTilesCountAtLevel(int level) {
        return store.count(level);
    }

    public Set<String> loadTileKeys(int level) {
        return store.keys(level);
    }

    public boolean existsTile(String code) {
        String[] p = code.split("_");
        return store.exists(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    public boolean hasTileAtLevel(int level) {
        return store.count(level) > 0;
    }
}
