package com.geoway.vtile.tiledispatch.task.task.update;

import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine library's update task: rebuilds the stored tiles overlapping each WKT
 * of each layer.
 */
public class TileServerUpdateTask extends AbstractTileDispatchTask {
    protected final IVectorService service;
    protected final QuadtreeGrid grid;
    protected final Map<String, List<String>> wktMap;
    protected final long time;
    protected boolean removeOldTile;

    public TileServerUpdateTask(String name, IVectorService service, QuadtreeGrid grid, Map<String, List<String>> wktMap, long time) {
        super(name);
        this.service = service;
        this.grid = grid;
        this.wktMap = wktMap;
        this.time = time;
    }

    public void setRemoveOldTile(boolean removeOldTile) {
        this.removeOldTile = removeOldTile;
    }

    @Override
    protected void execute() throws Exception {
        throw new UnsupportedOperationException("TileServerUpdateTask.execute");
    }
}
