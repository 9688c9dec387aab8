package com.geoway.vtile.resources.datatable.operate;

import java.util.Map;

/**
 * Stand-in for the engine library's table operator: the table's columns and their types.
 */
public interface ITableOperator {
    Map<String, String> getColumnMap() throws Exception;
}
