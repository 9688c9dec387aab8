package com.geoway.vtile.tiledispatch.consumer.saver;

import com.geoway.vtile.spatial.grid.extent.GridExtent;

import java.util.List;

/**
 * Stand-in for the engine library's SQLite tile saver: table (zoom_level, tile_column, tile_row,
 * tile_data) in a SQLite file.
 */
public class SqliteTileSaver {
    private final String file;
    private final String table;

    public SqliteTileSaver(String file, String table) {
        this.file = file;
        this.table = table;
    }

    public void init() {
        throw new UnsupportedOperationException("SqliteTileSaver.init");
    }

    public void save(List<Object[]> tiles, Object time) {
        throw new UnsupportedOperationException("SqliteTileSaver.save");
    }

    public void remove(List<GridExtent> tiles) {
        throw new UnsupportedOperationException("SqliteTileSaver.remove");
    }
}
