package com.geoway.vtile.tiledispatch.consumer.saver;

import com.geoway.vtile.spatial.grid.extent.GridExtent;

import java.sql.DriverManager;
import java.util.List;

/**
 * Stand-in for the engine library's SQLite tile saver: table (zoom_level, tile_column, tile_row,
 * tile_data) with an index, in a SQLite file (sqlite-jdbc).
 */
public class SqliteTileSaver {
    private final String file;
    private final String table;
    private JdbcTileStore store;

    public SqliteTileSaver(String file, String table) {
        this.file = file;
        this.table = table;
    }

    public void init() {
        try {
            store = new JdbcTileStore(() -> DriverManager.getConnection("jdbc:sqlite:" + file), table, "BLOB");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves records {GridExtent, byte[] tile}. */
    public void save(List<Object[]> tiles, Object time) {
        try {
            for (Object[] t : tiles) {
                GridExtent g = (GridExtent) t[0];
                store.save(g.getX(), g.getY(), g.getLevel(), (byte[]) t[1], System.currentTimeMillis());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void remove(List<GridExtent> tiles) {
        try {
            for (GridExtent g : tiles) store.remove(g.getX(), g.getY(), g.getLevel());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
