package com.geoway.vtile.transform.service;

import com.geoway.vtile.model.vector_service.IVectorService;

/**
 * Stand-in for the engine library's feature query service.
 */
public interface IDataSetService {
    byte[] getDataSetData(IVectorService service, String layer, String filter, String spatialFilterWkt, String fields,
                          String ids, int offset, int limit, int level, boolean withGeometry, boolean withExtent,
                          boolean withCenter) throws Exception;
}
