package com.geoway.vtile.tiledispatch.task.task;

import com.geoway.vtile.model.vector_service.layer.ILayer;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.consumer.saver.MongoTileStore;
import com.geoway.vtile.tiledispatch.task.TileCutter;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;
import com.geoway.vtile.transform.enums.LAYER_TYPE;

/**
 * Stand-in for the engine library's layer cut task: cuts one layer over a bbox into the
 * collection named after the layer.
 */
public class TileLayerCutTask extends AbstractTileDispatchTask {
    protected final ILayer layer;
    protected final QuadtreeGrid grid;
    protected final MongodbDataSource store;
    protected final int l1, l2;
    protected final LAYER_TYPE type;
    protected final String bbox;

    public TileLayerCutTask(String name, ILayer layer, QuadtreeGrid grid, MongodbDataSource store, int l1, int l2, LAYER_TYPE type, String bbox) {
        super(name);
        this.layer = layer;
        this.grid = grid;
        this.store = store;
        this.l1 = l1;
        this.l2 = l2;
        this.type = type;
        this.bbox = bbox;
    }

    @Override
    protected void execute() throws Exception {
        String name = layer.getBean().getName();
        TileCutter.cut(layer.getService(), name, grid, bbox, l1, l2, new MongoTileStore(store, name), true, resume,
                TileDispatchTaskManager.CUSTOM_THREAD_COUNT);
    }
}
