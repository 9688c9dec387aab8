package com.geoway.vtile.tiledispatch.task;

import com.geoway.vtile.model.data_source.IDataSourceInService;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.storage.IStorageInfo;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.spatial.grid.extent.GridExtent;
import com.geoway.vtile.tiledispatch.consumer.saver.TileSink;
import com.geoway.vtile.tiledispatch.executor.DoubleQueueExecutor;
import com.geoway.vtile.transform.tile.TileBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Part of the engine stand-in: a cut builds, for each level l1..l2, every tile overlapping the
 * box and saves the non-empty ones (with resume, tiles already stored are kept), on a number of
 * threads.
 */
public class TileCutter {
    private static final Logger LOG = LoggerFactory.getLogger(TileCutter.class);

    /** Tiles saved per level. */
    public static Map<Integer, Integer> cut(IVectorService service, String onlyLayer, QuadtreeGrid grid, String bbox, int l1, int l2,
                                            TileSink sink, boolean applyFilters, boolean resume, int threads) throws Exception {
        String[] b = bbox.split(",");
        double left = Double.parseDouble(b[0].trim()), bottom = Double.parseDouble(b[1].trim());
        double right = Double.parseDouble(b[2].trim()), top = Double.parseDouble(b[3].trim());
        long time = System.currentTimeMillis();
        Map<Integer, Integer> saved = new java.util.TreeMap<>();
        ExecutorService pool = new DoubleQueueExecutor(Math.max(1, threads));
        try {
            for (int z = l1; z <= l2; z++) {
                AtomicInteger n = new AtomicInteger();
                List<Callable<Void>> jobs = new ArrayList<>();
                for (GridExtent tile : grid.getGridExtentsByBBox(z, left, bottom, right, top)) {
                    jobs.add(() -> {
                        if (resume && sink.exists(tile.getX(), tile.getY(), tile.getLevel())) return null;
                        byte[] data = TileBuilder.build(service, onlyLayer, tile, applyFilters);
                        if (data != null) {
                            sink.save(tile.getX(), tile.getY(), tile.getLevel(), data, time);
                            n.incrementAndGet();
                        }
                        return null;
                    });
                }
                for (Future<Void> f : pool.invokeAll(jobs)) f.get();
                saved.put(z, n.get());
                LOG.info("{} 第 {} 级：{} 个瓦片，保存 {} 个", service.getName(), z, jobs.size(), n.get());
            }
        } finally {
            pool.shutdownNow();
        }
        return saved;
    }

    /** The id of the client's data source whose bean is this MongoDB store, or null. */
    public static String dataSourceId(IVectorService service, MongodbDataSource store) {
        for (IDataSourceInService ds : service.getClient().getDataSourcesManager().all().values()) {
            if (ds.getBean() instanceof MongodbDataSource && ((MongodbDataSource) ds.getBean()).getUri().equals(store.getUri())) {
                return ds.getId();
            }
        }
        return null;
    }

    /** Writes the completed cut back to the business DB as the service's storage info. */
    public static void complete(IVectorService service, String dataSourceId, String collection, int l1, int l2) throws Exception {
        IStorageInfo info = new IStorageInfo();
        info.setDataSourceId(dataSourceId);
        info.setCollection(collection);
        info.setLevels(new Integer[]{l1, l2});
        info.setCompleted(true);
        service.setStorageInfo(info);
    }
}
