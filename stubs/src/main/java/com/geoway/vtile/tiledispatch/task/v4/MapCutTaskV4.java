package com.geoway.vtile.tiledispatch.task.v4;

import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.tiledispatch.consumer.saver.MongoTileStore;
import com.geoway.vtile.tiledispatch.task.TileCutter;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;

/**
 * Stand-in for the engine library's map cut task (v4): cuts a vector service into a MongoDB tile
 * store (collection named after the service); styleSelected applies the per-level filters set on
 * the layers; the completed cut is written back as the service's storage info.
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

    protected int threads() {
        return TileDispatchTaskManager.CUSTOM_THREAD_COUNT;
    }

    @Override
    protected void execute() throws Exception {
        TileCutter.cut(service, null, GridManager.getGrid("tdt_degree_base512"), service.getBbox(), l1, l2,
                new MongoTileStore(store, service.getName()), styleSelected, resume, threads());
        TileCutter.complete(service, TileCutter.dataSourceId(service, store), service.getName(), l1, l2);
    }
}
