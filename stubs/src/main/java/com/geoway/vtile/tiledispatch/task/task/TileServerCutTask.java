package com.geoway.vtile.tiledispatch.task.task;

import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.consumer.saver.MongoTileStore;
import com.geoway.vtile.tiledispatch.task.TileCutter;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;

/**
 * Stand-in for the engine library's service cut task: cuts a vector service into a MongoDB tile
 * store.
 */
public class TileServerCutTask extends AbstractTileDispatchTask {
    protected final IVectorService service;
    protected final QuadtreeGrid grid;
    protected final MongodbDataSource store;
    protected final int l1, l2;

    public TileServerCutTask(String name, IVectorService service, QuadtreeGrid grid, MongodbDataSource store, int l1, int l2) {
        super(name);
        this.service = service;
        this.grid = grid;
        this.store = store;
        this.l1 = l1;
        this.l2 = l2;
    }

    @Override
    protected void execute() throws Exception {
        TileCutter.cut(service, null, grid, service.getBbox(), l1, l2, new MongoTileStore(store, service.getName()), true, resume,
                TileDispatchTaskManager.CUSTOM_THREAD_COUNT);
        TileCutter.complete(service, TileCutter.dataSourceId(service, store), service.getName(), l1, l2);
    }
}
