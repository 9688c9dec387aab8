package com.geoway.vtile.transform.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.geoway.vtile.model.data_service.DataServiceBean;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.layer.ILayer;
import com.geoway.vtile.transform.service.IDataSetService;
import com.geoway.vtile.transform.tile.FeatureQuery;
import com.geoway.vtile.transform.tile.TileBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Point;

/**
 * Stand-in for the engine library's feature query service: UTF-8 JSON {total, features
 * [{properties, geometry (WKT), extent, center}]} of a layer's features that match.
 */
public class DataSetService implements IDataSetService {
    public byte[] getDataSetData(IVectorService service, String layer, String filter, String spatialFilterWkt, String fields,
                                 String ids, int offset, int limit, int level, boolean withGeometry, boolean withExtent,
                                 boolean withCenter) throws Exception {
        ILayer l = service.getLayerMap().get(layer);
        if (l == null) {
            throw new IllegalArgumentException("地图服务 " + service.getName() + " 没有图层 " + layer);
        }
        List<String> filters = Arrays.asList(TileBuilder.levelFilter(l, level, true), filter);
        DataServiceBean ds = FeatureQuery.dataService(service, l);
        List<String> wanted = fields == null ? null : Arrays.asList(fields.split(","));
        JSONArray features = new JSONArray();
        for (FeatureQuery.Feature f : FeatureQuery.query(service, l, null, spatialFilterWkt, false, filters, ids, offset, limit)) {
            JSONObject props = new JSONObject(true);
            for (int i = 0; i < f.values.length; i++) {
                String name = ds.getFields().get(i).getName();
                if (wanted == null || wanted.contains(name)) props.put(name, f.values[i]);
            }
            JSONObject feature = new JSONObject(true);
            feature.put("properties", props);
            if (withGeometry) feature.put("geometry", f.geometry.toText());
            if (withExtent) {
                Envelope e = f.geometry.getEnvelopeInternal();
                feature.put("extent", new double[]{e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY()});
            }
            if (withCenter) {
                Point c = f.geometry.getCentroid();
                feature.put("center", new double[]{c.getX(), c.getY()});
            }
            features.add(feature);
        }
        JSONObject result = new JSONObject(true);
        result.put("total", FeatureQuery.count(service, l, spatialFilterWkt, filters, ids));
        result.put("features", features);
        return JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
    }
}
