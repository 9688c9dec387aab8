package com.geoway.vtile.model.vector_service.utfgrid;

import com.geoway.vtile.service.client.Client;

/**
 * Stand-in for the engine library's UTF grid settings bound to a client.
 */
public class UtfgridInfoShell implements IUtfgridInfo {
    private final Client client;
    private final UtfgridInfoBean bean;

    public UtfgridInfoShell(Client client, UtfgridInfoBean bean) {
        this.client = client;
        this.bean = bean;
    }

    public UtfgridInfoBean getBean() { return bean; }
}
