package com.geoway.vtile.resources.datatable;

import com.geoway.vtile.resources.datatable.dao.IMapDAO;

/**
 * Stand-in for the engine library's table of a data source.
 */
public interface ITable {
    String getName();

    IMapDAO<Object> mapDao();
}
