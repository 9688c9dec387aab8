package com.geoway.vtile.tiledispatch.task.task.update;

import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.model.vector_service.storage.IStorageInfo;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.spatial.grid.extent.GridExtent;
import com.geoway.vtile.tiledispatch.consumer.saver.MongoTileStore;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;
import com.geoway.vtile.transform.tile.TileBuilder;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.io.WKTReader;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine library's update task: rebuilds, in the store named by the service's
 * storage info, the tiles overlapping each WKT of each layer at the stored levels, with the new
 * time; removeOldTile drops those that come out empty.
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
        IStorageInfo info = service.getStorageInfo();
        if (info == null || !info.isCompleted()) {
            throw new IllegalStateException("地图服务 " + service.getName() + " 未切片，无法更新");
        }
        MongodbDataSource ds = (MongodbDataSource) service.getClient().getDataSourcesManager().get(info.getDataSourceId()).getBean();
        MongoTileStore store = new MongoTileStore(ds, info.getCollection() == null ? service.getName() : info.getCollection());
        GeometryFactory gf = new GeometryFactory();
        int rebuilt = 0, removed = 0;
        for (Map.Entry<String, List<String>> e : wktMap.entrySet()) {
            if (!service.getLayerMap().containsKey(e.getKey())) {
                throw new IllegalArgumentException("地图服务 " + service.getName() + " 没有图层 " + e.getKey());
            }
            for (String wkt : e.getValue()) {
                Geometry g = new WKTReader(gf).read(wkt);
                Envelope env = g.getEnvelopeInternal();
                for (int z = info.getLevels()[0]; z <= info.getLevels()[1]; z++) {
                    for (GridExtent tile : grid.getGridExtentsByBBox(z, env.getMinX(), env.getMinY(), env.getMaxX(), env.getMaxY())) {
                        if (!g.intersects(gf.toGeometry(new Envelope(tile.getLeft(), tile.getRight(), tile.getBottom(), tile.getTop())))) continue;
                        byte[] data = TileBuilder.build(service, tile, true);
                        if (data != null) {
                            store.save(tile.getX(), tile.getY(), z, data, time);
                            rebuilt++;
                        } else if (removeOldTile) {
                            store.remove(tile.getX(), tile.getY(), z);
                            removed++;
                        }
                    }
                }
            }
        }
        log.info("地图服务 {} 更新瓦片 {} 个，删除 {} 个", service.getName(), rebuilt, removed);
    }
}
