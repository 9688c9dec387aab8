package com.geoway.vtile.model.vector_service.utfgrid;

/**
 * Stand-in for the engine library's UTF grid settings of a vector service.
 */
public interface IUtfgridInfo {
    UtfgridInfoBean getBean();
}
