package com.geoway.vtile.tiledispatch.task.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.geoway.vtile.model.data_service.DataServiceBean;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.layer.ILayer;
import com.geoway.vtile.model.vector_service.utfgrid.IUtfgridInfo;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.spatial.grid.extent.GridExtent;
import com.geoway.vtile.tiledispatch.consumer.saver.MongoTileStore;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;
import com.geoway.vtile.transform.tile.FeatureQuery;
import com.geoway.vtile.transform.tile.TileBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.prep.PreparedGeometry;
import org.locationtech.jts.geom.prep.PreparedGeometryFactory;

/**
 * Stand-in for the engine library's UTF grid task: for each level l1..l2 and each tile
 * overlapping the service bbox, a 64x64 UTF grid (each cell the feature covering the cell's
 * centre; keys = feature ids; data = the merge fields' values) of the layers of the picked data
 * service, saved for non-empty tiles in collection &lt;name&gt;_utfgrid.
 */
public class UtfgridTileCutTask extends AbstractTileDispatchTask {
    public static final int SIZE = 64;
    protected final IVectorService service;
    protected final MongodbDataSource store;
    protected final int l1, l2;
    protected String pickDataServiceId;

    public UtfgridTileCutTask(String name, IVectorService service, MongodbDataSource store, int l1, int l2) {
        super(name);
        this.service = service;
        this.store = store;
        this.l1 = l1;
        this.l2 = l2;
    }

    public void setPickDataServiceId(String id) {
        this.pickDataServiceId = id;
    }

    @Override
    protected void execute() throws Exception {
        List<IUtfgridInfo> infos = service.getUtfgridInfos();
        List<String> merge = infos.isEmpty() || infos.get(infos.size() - 1).getBean().getMergeFields() == null ? Collections.emptyList()
                : Arrays.asList(infos.get(infos.size() - 1).getBean().getMergeFields().split(","));
        MongoTileStore out = new MongoTileStore(store, name + "_utfgrid");
        QuadtreeGrid grid = GridManager.getGrid("tdt_degree_base512");
        String[] b = service.getBbox().split(",");
        long time = System.currentTimeMillis();
        int saved = 0;
        for (int z = l1; z <= l2; z++) {
            for (GridExtent tile : grid.getGridExtentsByBBox(z, Double.parseDouble(b[0]), Double.parseDouble(b[1]),
                    Double.parseDouble(b[2]), Double.parseDouble(b[3]))) {
                String json = grid(tile, merge);
                if (json != null) {
                    out.save(tile.getX(), tile.getY(), z, json.getBytes(StandardCharsets.UTF_8), time);
                    saved++;
                }
            }
        }
        log.info("UTF格网 {}：保存 {} 个", name, saved);
    }

    /** The UTF grid JSON {grid, keys, data} of the tile, or null when no cell has a feature. */
    private String grid(GridExtent tile, List<String> merge) throws Exception {
        Envelope box = new Envelope(tile.getLeft(), tile.getRight(), tile.getBottom(), tile.getTop());
        List<FeatureQuery.Feature> features = new ArrayList<>();
        List<PreparedGeometry> shapes = new ArrayList<>();
        DataServiceBean ds = null;
        for (ILayer layer : service.getLayerMap().values()) {
            if (pickDataServiceId != null && !pickDataServiceId.equals(layer.getDataServiceId())) continue;
            ds = FeatureQuery.dataService(service, layer);
            for (FeatureQuery.Feature f : FeatureQuery.query(service, layer, box, null, false,
                    Collections.singletonList(TileBuilder.levelFilter(layer, tile.getLevel(), true)), null, 0, -1)) {
                features.add(f);
                shapes.add(PreparedGeometryFactory.prepare(f.geometry));
            }
        }
        if (features.isEmpty()) return null;
        List<String> keys = new ArrayList<>(Collections.singletonList(""));
        Map<String, Object> data = new LinkedHashMap<>();
        List<String> rows = new ArrayList<>();
        GeometryFactory gf = new GeometryFactory();
        double w = box.getWidth() / SIZE, h = box.getHeight() / SIZE;
        for (int row = 0; row < SIZE; row++) {
            StringBuilder sb = new StringBuilder();
            for (int col = 0; col < SIZE; col++) {
                Point centre = gf.createPoint(new Coordinate(box.getMinX() + (col + 0.5) * w, box.getMaxY() - (row + 0.5) * h));
                int key = 0;
                for (int i = 0; i < features.size() && key == 0; i++) {
                    if (shapes.get(i).covers(centre)) {
                        FeatureQuery.Feature f = features.get(i);
                        key = keys.indexOf(f.id);
                        if (key < 0) {
                            keys.add(f.id);
                            key = keys.size() - 1;
                            JSONObject d = new JSONObject(true);
                            for (int k = 0; k < ds.getFields().size(); k++) {
                                if (merge.contains(ds.getFields().get(k).getName())) d.put(ds.getFields().get(k).getName(), f.values[k]);
                            }
                            data.put(f.id, d);
                        }
                    }
                }
                sb.append(encode(key));
            }
            rows.add(sb.toString());
        }
        if (keys.size() == 1) return null;
        JSONObject grid = new JSONObject(true);
        grid.put("grid", rows);
        grid.put("keys", keys);
        grid.put("data", data);
        return JSON.toJSONString(grid);
    }

    /** UTF grid character of key index i (32 + i, skipping '"' and '\\'). */
    static char encode(int i) {
        int c = i + 32;
        if (c >= 34) c++;
        if (c >= 92) c++;
        return (char) c;
    }
}
