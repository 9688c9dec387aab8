package org.pumpkin.database.relation.database.dao.impl;

import org.pumpkin.database.relation.database.bean.PageResult;
import org.pumpkin.database.relation.database.bean.SpatialDataSet;
import org.pumpkin.database.relation.database.dao.RelationSpatialDao;

import java.sql.Connection;
import java.util.List;

/**
 * Stand-in for the metadata library's PostGIS DAO.
 */
public class PostgresSpatialDao extends RelationSpatialDao {
    public PostgresSpatialDao(Connection conn) {
        super(conn);
    }

    public PageResult<SpatialDataSet> getSpatialTableWithColumns(int offset, int limit, String name) throws Exception {
        throw new UnsupportedOperationException("PostgresSpatialDao.getSpatialTableWithColumns");
    }

    public void checkSpatial(String table, String field) throws Exception {
        throw new UnsupportedOperationException("PostgresSpatialDao.checkSpatial");
    }

    public String getGeometryInfo(String table, String field) throws Exception {
        throw new UnsupportedOperationException("PostgresSpatialDao.getGeometryInfo");
    }

    public String getExtent(String table, String field) throws Exception {
        throw new UnsupportedOperationException("PostgresSpatialDao.getExtent");
    }

    public List<String> getViewDependTables(String view) throws Exception {
        throw new UnsupportedOperationException("PostgresSpatialDao.getViewDependTables");
    }

    public List<String> getViewPKFileds(String view) throws Exception {
        throw new UnsupportedOperationException("PostgresSpatialDao.getViewPKFileds");
    }
}
