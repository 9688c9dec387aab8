package com.geoway.vtile.model.data_source;

import com.geoway.vtile.resources.datatable.operate.ITableOperator;

/**
 * Stand-in for the engine library's data source entry of a client: the data source document and
 * its live bean (a DbDataSource or a MongodbDataSource).
 */
public interface IDataSourceInService {
    String getId();

    Object getBean();

    ITableOperator getTableBuilder(String table) throws Exception;
}
