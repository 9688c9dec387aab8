package com.geoway.vtile.tiledispatch.consumer.saver;

import com.geoway.vtile.resources.SqlLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;

/**
 * Part of the engine stand-in: a tile table (zoom_level, tile_column, tile_row, tile_data) of a
 * JDBC database, as MapCutTaskMini and SqliteTileSaver write it.
 */
public class JdbcTileStore implements TileSink {
    private final Callable<Connection> connections;
    private final String table;

    public JdbcTileStore(Callable<Connection> connections, String table, String blobType) throws Exception {
        this.connections = connections;
        this.table = table;
        try (Connection c = connections.call(); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS " + table + " (zoom_level INTEGER NOT NULL, tile_column INTEGER NOT NULL,"
                    + " tile_row INTEGER NOT NULL, tile_data " + blobType + " NOT NULL)");
            st.execute("CREATE INDEX IF NOT EXISTS idx_" + table + " ON " + table + " (zoom_level, tile_column, tile_row)");
        }
    }

    private int update(String sql, Object... params) throws Exception {
        SqlLog.log(sql, params);
        try (Connection c = connections.call(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            return ps.executeUpdate();
        }
    }

    public boolean exists(int x, int y, int z) throws Exception {
        String sql = "SELECT 1 FROM " + table + " WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?";
        try (Connection c = connections.call(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setInt(1, z);
            ps.setInt(2, x);
            ps.setInt(3, y);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    public void save(int x, int y, int z, byte[] data, long time) throws Exception {
        remove(x, y, z);
        update("INSERT INTO " + table + " (zoom_level, tile_column, tile_row, tile_data) VALUES (?, ?, ?, ?)", z, x, y, data);
    }

    public void remove(int x, int y, int z) throws Exception {
        update("DELETE FROM " + table + " WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?", z, x, y);
    }

}
