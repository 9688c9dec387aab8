package org.pumpkin.database.relation.database.dao;

import org.pumpkin.database.relation.database.bean.PageResult;
import org.pumpkin.database.relation.database.bean.SpatialDataSet;
import org.pumpkin.database.relation.database.dao.impl.PostgresSpatialDao;

import java.sql.Connection;

/**
 * Stand-in for the metadata library's spatial DAO: PostgreSQL and Highgo connections get a
 * PostgresSpatialDao (PostGIS catalog), shp:// and gpkg:// connections an OgrSpatialDao; null
 * when no DAO fits the connection.
 */
public abstract class RelationSpatialDao {
    protected final Connection conn;

    protected RelationSpatialDao(Connection conn) {
        this.conn = conn;
    }

    public static RelationSpatialDao getInstance(Connection conn) throws Exception {
        String url = conn.getMetaData().getURL();
        if (url.startsWith("jdbc:postgresql:") || url.startsWith("jdbc:highgo:")) {
            return new PostgresSpatialDao(conn);
        }
        if (url.startsWith("shp://") || url.startsWith("gpkg://")) {
            return new org.pumpkin.database.relation.database.dao.impl.OgrSpatialDao(conn);
        }
        return null;
    }

    public abstract PageResult<SpatialDataSet> getSpatialTableWithColumns(int offset, int limit, String name) throws Exception;

    /**
     * Throws BusinessException when the table has no such geometry column.
     */
    public abstract void checkSpatial(String table, String field) throws Exception;

    public abstract String getGeometryInfo(String table, String field) throws Exception;

    /**
     * The WKT of the extent of the table's geometries.
     */
    public abstract String getExtent(String table, String field) throws Exception;
}
