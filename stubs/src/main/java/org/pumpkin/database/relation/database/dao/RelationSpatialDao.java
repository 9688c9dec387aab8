package org.pumpkin.database.relation.database.dao;

import org.pumpkin.database.relation.database.bean.PageResult;
import org.pumpkin.database.relation.database.bean.SpatialDataSet;

import java.sql.Connection;

/**
 * Stand-in for the metadata library's spatial DAO.
 */
public abstract class RelationSpatialDao {
    protected final Connection conn;

    protected RelationSpatialDao(Connection conn) {
        this.conn = conn;
    }

    public static RelationSpatialDao getInstance(Connection conn) throws Exception {
        throw new UnsupportedOperationException("RelationSpatialDao.getInstance");
    }

    public abstract PageResult<SpatialDataSet> getSpatialTableWithColumns(int offset, int limit, String name) throws Exception;

    public abstract void checkSpatial(String table, String field) throws Exception;

    public abstract String getGeometryInfo(String table, String field) throws Exception;

    public abstract String getExtent(String table, String field) throws Exception;
}
