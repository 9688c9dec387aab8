package com.geoway.vtile.transform.tools.varint;

import com.geoway.vtile.transform.tools.varint.model.LayerInfoModel;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine library's tile container reader.
 */
public class VarintReader {
    public VarintReader(ByteBuffer buffer, int n, Map<String, Integer> propNums) {
        throw new UnsupportedOperationException("VarintReader");
    }

    public List<String> getAllLayerNames() {
        throw new UnsupportedOperationException("VarintReader.getAllLayerNames");
    }

    public LayerInfoModel getLayerFeature(String name) {
        throw new UnsupportedOperationException("VarintReader.getLayerFeature");
    }

    public List<String[]> getLayerPro(String name) {
        throw new UnsupportedOperationException("VarintReader.getLayerPro");
    }

    public List<double[]> getAllCoordinates(String name, int max) {
        throw new UnsupportedOperationException("VarintReader.getAllCoordinates");
    }
}
