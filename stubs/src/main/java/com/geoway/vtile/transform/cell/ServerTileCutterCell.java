package com.geoway.vtile.transform.cell;

import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.layer.ILayer;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the engine library's tile cutter cell: init() checks the service has layers at
 * mainLevel..mainLevel+down and throws naming the service otherwise.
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
        for (ILayer layer : service.getLayerMap().values()) {
            for (Integer l : layer.getLevelMap().keySet()) {
                if (l >= mainLevel && l <= mainLevel + down) return;
            }
        }
        throw new IllegalStateException("地图服务 " + service.getName() + " 在 " + mainLevel + "-" + (mainLevel + down) + " 级没有图层");
    }
}
