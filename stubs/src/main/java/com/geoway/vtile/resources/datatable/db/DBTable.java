package com.geoway.vtile.resources.datatable.db;

import com.geoway.vtile.resources.datasource.db.DbDataSource;
import com.geoway.vtile.resources.datatable.ITable;
import com.geoway.vtile.resources.datatable.dao.IMapDAO;

/**
 * Stand-in for the engine library's table of a JDBC data source.
 */
public class DBTable implements ITable {
    private final DbDataSource dataSource;
    private final String name;

    public DBTable(DbDataSource dataSource, String name) {
        this.dataSource = dataSource;
        this.name = name;
    }

    public String getName() { return name; }

    public IMapDAO<Object> mapDao() {
        throw new UnsupportedOperationException("DBTable.mapDao");
    }
}
