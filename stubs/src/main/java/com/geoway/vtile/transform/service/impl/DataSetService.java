package com.geoway.vtile.transform.service.impl;

import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.transform.service.IDataSetService;

/**
 * Stand-in for the engine library's feature query service: UTF-8 JSON {total, features}.
 */
public class DataSetService implements IDataSetService {
    public byte[] getDataSetData(IVectorService service, String layer, String filter, String spatialFilterWkt, String fields,
                                 String ids, int offset, int limit, int level, boolean withGeometry, boolean withExtent,
                                 boolean withCenter) throws Exception {
        throw new UnsupportedOperationException("DataSetService.getDataSetData");
    }
}
