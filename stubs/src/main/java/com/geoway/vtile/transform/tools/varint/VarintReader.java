package com.geoway.vtile.transform.tools.varint;

import com.geoway.vtile.transform.tile.LayerCodec;
import com.geoway.vtile.transform.tools.varint.model.LayerInfoModel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine library's tile container reader; propNums gives each layer's number
 * of field values a feature.
 */
public class VarintReader {
    private final Map<String, LayerCodec.Decoded> layers = new LinkedHashMap<>();

    public VarintReader(ByteBuffer buffer, int n, Map<String, Integer> propNums) {
        ByteBuffer b = buffer.duplicate();
        while (b.hasRemaining()) {
            byte[] name = new byte[(int) LayerCodec.readVarint(b)];
            b.get(name);
            int len = 0;
            for (int i = 0; i < n; i++) len = (len << 8) | (b.get() & 0xFF);
            ByteBuffer layer = b.slice();
            layer.limit(len);
            b.position(b.position() + len);
            String layerName = new String(name, StandardCharsets.UTF_8);
            Integer props = propNums == null ? null : propNums.get(layerName);
            layers.put(layerName, LayerCodec.decode(layer, props == null ? 0 : props));
        }
    }

    public List<String> getAllLayerNames() {
        return new ArrayList<>(layers.keySet());
    }

    public LayerInfoModel getLayerFeature(String name) {
        return new LayerInfoModel(layers.get(name).offsets);
    }

    public List<String[]> getLayerPro(String name) {
        return layers.get(name).values;
    }

    public List<double[]> getAllCoordinates(String name, int max) {
        List<double[]> all = layers.get(name).coordinates;
        return new ArrayList<>(all.subList(0, Math.min(max, all.size())));
    }
}
