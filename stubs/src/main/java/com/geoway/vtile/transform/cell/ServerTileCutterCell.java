package com.geoway.vtile.transform.cell;

import com.geoway.vtile.model.vector_service.IVectorService;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the engine library's tile cutter cell: init() checks the service has a layer at
 * each level of mainLevel..mainLevel+down and throws naming the service otherwise.
 */
public class ServerTileCutterCell {
    private final IVectorService service;
    private final ExecutorService pool;
    private int mainLevel;
    private int down;

    public ServerTileCutterCell(IVectorService service, ExecutorService pool) {
        this.service = service;
        this.pool = pool;
    }

    public void setMainLevel(int mainLevel) { this.mainLevel = mainLevel; }

    public void setDown(int down) { this.down = down; }

    public void init() {
        for (int l = mainLevel; l <= mainLevel + down; l++) {
            final int level = l;
            if (service.getLayerMap().values().stream().noneMatch(layer -> layer.getLevelMap().containsKey(level))) {
                throw new IllegalStateException("地图服务 " + service.getName() + " 在第 " + level + " 级没有图层");
            }
        }
    }
}
