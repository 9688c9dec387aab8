package com.geoway.vtile.tiledispatch.task.v4;

import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;

/**
 * Stand-in for the engine library's map cut task (v4): cuts a vector service into a MongoDB tile
 * store.
 */
public class MapCutTaskV4 extends AbstractTileDispatchTask {
    protected final IVectorService service;
    protected MongodbDataSource store;
    protected int l1, l2;
    protected boolean styleSelected;
    protected boolean enableBatchLevel;

    public MapCutTaskV4(IVectorService service) {
        super(service.getName());
        this.service = service;
    }

    public void setPrehotOptions(MongodbDataSource store, int l1, int l2, boolean styleSelected) {
        this.store = store;
        this.l1 = l1;
        this.l2 = l2;
        this.styleSelected = styleSelected;
    }

    public void setEnableBatchLevel(boolean enableBatchLevel) {
        this.enableBatchLevel = enableBatchLevel;
    }

    @Override
    protected void execute() throws Exception {
        throw new UnsupportedOperationException("MapCutTaskV4.execute");
    }
}
