package com.geoway.vtile.transform.tile;

import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.GlobalMetrics;
import com.geoway.vtile.model.Constants;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.layer.ILayer;
import com.geoway.vtile.model.vector_service.layer.ILayerLevel;
import com.geoway.vtile.model.vector_service.layer.LayerBean;
import com.geoway.vtile.spatial.grid.extent.GridExtent;
import com.geoway.vtile.transform.tools.varint.VarintBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Envelope;

/**
 * Part of the engine stand-in: builds a full tile, a container (n = 4) of every layer of the
 * service shown at the tile's level that has features there; a layer with a label adds
 * &lt;layer&gt;_注记 (a point per labelled feature, its fields, and for area labels the WKT).
 */
public class TileBuilder {

    /** The layer's level filter at level z (null when none), when filters apply. */
    public static String levelFilter(ILayer layer, int z, boolean applyFilters) {
        ILayerLevel level = layer.getLevelMap().get(z);
        return applyFilters && level != null ? level.getFilterExpression() : null;
    }

    /** The full tile, or null when no layer has features in it. */
    public static byte[] build(IVectorService service, GridExtent tile, boolean applyFilters) throws Exception {
        return build(service, null, tile, applyFilters);
    }

    /** The tile of the named layer only (null: every layer shown at the level). */
    public static byte[] build(IVectorService service, String onlyLayer, GridExtent tile, boolean applyFilters) throws Exception {
        int z = tile.getLevel();
        Envelope box = new Envelope(tile.getLeft(), tile.getRight(), tile.getBottom(), tile.getTop());
        VarintBuilder builder = new VarintBuilder(4);
        boolean any = false;
        for (Map.Entry<String, ILayer> e : service.getLayerMap().entrySet()) {
            ILayer layer = e.getValue();
            if (onlyLayer == null ? !layer.getLevelMap().containsKey(z) : !onlyLayer.equals(e.getKey())) continue;
            String filter = levelFilter(layer, z, applyFilters);
            List<FeatureQuery.Feature> features = FeatureQuery.query(service, layer, box, null,
                    GlobalTileSettings.bAccurateCut, Collections.singletonList(filter), null, 0, -1);
            if (!features.isEmpty()) {
                builder.addLayerBuffer(e.getKey(), ByteBuffer.wrap(encode(features)));
                any = true;
            }
            if (layer.isHaveLabel()) {
                Map<String, String> lf = layer.getLabel().getLevelFilters();
                String labelFilter = applyFilters && lf != null && lf.get(String.valueOf(z)) != null ? lf.get(String.valueOf(z)) : filter;
                List<FeatureQuery.Feature> labelled = java.util.Objects.equals(labelFilter, filter) ? features : FeatureQuery.query(service, layer, box, null,
                        GlobalTileSettings.bAccurateCut, Collections.singletonList(labelFilter), null, 0, -1);
                if (!labelled.isEmpty()) {
                    boolean area = layer.getLabel().getType() == Constants.LABEL_TYPE.area;
                    List<LayerCodec.Item> items = new ArrayList<>();
                    for (FeatureQuery.Feature f : labelled) {
                        String[] v = area ? Arrays.copyOf(f.values, f.values.length + 1) : f.values;
                        if (area) v[v.length - 1] = f.geometry.toText();
                        items.add(new LayerCodec.Item(f.geometry.getInteriorPoint(), v));
                    }
                    builder.addLayerBuffer(e.getKey() + LayerBean.LABEL_SUFFIX, ByteBuffer.wrap(LayerCodec.encode(items)));
                    any = true;
                }
            }
        }
        GlobalMetrics.tileBuilt();
        if (!any) return null;
        ByteBuffer buf = builder.getVectorBuffer();
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        return bytes;
    }

    public static byte[] encode(List<FeatureQuery.Feature> features) {
        List<LayerCodec.Item> items = new ArrayList<>();
        for (FeatureQuery.Feature f : features) items.add(new LayerCodec.Item(f.geometry, f.values));
        return LayerCodec.encode(items);
    }
}
