package com.geoway.vtile.model.data_service;

/**
 * Stand-in for the engine library's data service: a spatial table of a data source.
 */
public interface IDataService {
    String getId();

    String getDataSourceId();
}
