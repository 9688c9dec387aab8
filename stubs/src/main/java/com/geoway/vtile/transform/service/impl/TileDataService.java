package com.geoway.vtile.transform.service.impl;

import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.GlobalMetrics;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.layer.ILayer;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.extent.GridExtent;
import com.geoway.vtile.transform.tile.FeatureQuery;
import com.geoway.vtile.transform.tile.TileBuilder;

import java.util.Arrays;

import org.locationtech.jts.geom.Envelope;

/**
 * Stand-in for the engine library's realtime tile service: one layer's buffer of tile x_y_z
 * (the layer level's filter and the caller's filter applied; clipped when clip and bAccurateCut).
 */
public class TileDataService {
    private final int threads;

    public TileDataService(int threads) {
        this.threads = threads;
    }

    public byte[] getData(IVectorService service, String layer, String layerType, String gridName, int x, int y, int z,
                          String filter, boolean clip, int offset, int limit) throws Exception {
        ILayer l = service.getLayerMap().get(layer);
        if (l == null) {
            throw new IllegalArgumentException("地图服务 " + service.getName() + " 没有图层 " + layer);
        }
        GridExtent tile = GridManager.getGrid(gridName).getGridExtent(z, x, y);
        Envelope box = new Envelope(tile.getLeft(), tile.getRight(), tile.getBottom(), tile.getTop());
        byte[] data = TileBuilder.encode(FeatureQuery.query(service, l, box, null, clip && GlobalTileSettings.bAccurateCut,
                Arrays.asList(TileBuilder.levelFilter(l, z, true), filter), null, offset, limit));
        GlobalMetrics.tileBuilt();
        return data;
    }
}
