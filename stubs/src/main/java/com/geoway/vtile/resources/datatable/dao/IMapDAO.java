package com.geoway.vtile.resources.datatable.dao;

import com.geoway.vtile.resources.command.QueryFilter;

import java.util.List;

/**
 * Stand-in for the engine library's table DAO: rows as field arrays.
 */
public interface IMapDAO<T> {
    List<Object[]> query(QueryFilter filter, int limit);

    List<Object[]> queryArray(QueryFilter filter, int limit);
}
