package com.geoway.vtile.transform.service.impl;

import com.geoway.vtile.model.vector_service.IVectorService;

/**
 * Stand-in for the engine library's realtime tile service: one layer's buffer of a tile.
 */
public class TileDataService {
    private final int threads;

    public TileDataService(int threads) {
        this.threads = threads;
    }

    public byte[] getData(IVectorService service, String layer, String layerType, String gridName, int x, int y, int z,
                          String filter, boolean clip, int offset, int limit) throws Exception {
        throw new UnsupportedOperationException("TileDataService.getData");
    }
}
