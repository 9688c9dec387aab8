package com.geoway.vtile.tiledispatch.task.task;

import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;

/**
 * Stand-in for the engine library's UTF grid task: a 64x64 UTF grid per non-empty tile into
 * collection &lt;name&gt;_utfgrid.
 */
public class UtfgridTileCutTask extends AbstractTileDispatchTask {
    protected final IVectorService service;
    protected final MongodbDataSource store;
    protected final int l1, l2;
    protected String pickDataServiceId;

    public UtfgridTileCutTask(String name, IVectorService service, MongodbDataSource store, int l1, int l2) {
        super(name);
        this.service = service;
        this.store = store;
        this.l1 = l1;
        this.l2 = l2;
    }

    public void setPickDataServiceId(String id) {
        this.pickDataServiceId = id;
    }

    @Override
    protected void execute() throws Exception {
        throw new UnsupportedOperationException("UtfgridTileCutTask.execute");
    }
}
