package com.geoway.vtile.model.vector_service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.geoway.vtile.model.data_service.DataServiceBean;
import com.geoway.vtile.model.data_service.FieldsConfig;
import com.geoway.vtile.model.vector_service.layer.ILayer;
import com.geoway.vtile.model.vector_service.layer.LayerBean;
import com.geoway.vtile.model.vector_service.storage.IStorageInfo;
import com.geoway.vtile.model.vector_service.utfgrid.IUtfgridInfo;
import com.geoway.vtile.service.client.Client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine library's vector service: {id, name, bbox "l,b,r,t", layers [..],
 * storage {dataSourceId, levels, completed}} read from the business DB.
 */
public class IVectorService {
    private final Client client;
    private final JSONObject json;
    private final Map<String, ILayer> layerMap = new LinkedHashMap<>();
    private final List<IUtfgridInfo> utfgridInfos = new ArrayList<>();
    private volatile IStorageInfo storageInfo;

    public IVectorService(Client client, JSONObject json) {
        this.client = client;
        this.json = json;
        List<LayerBean> layers = json.getJSONArray("layers") == null ? new ArrayList<>()
                : json.getJSONArray("layers").toJavaList(LayerBean.class);
        for (LayerBean b : layers) {
            ILayer layer = new ILayer(b);
            layer.setService(this);
            layerMap.put(b.getName(), layer);
        }
        if (json.getJSONObject("storage") != null) {
            storageInfo = json.getJSONObject("storage").toJavaObject(IStorageInfo.class);
        }
    }

    public Client getClient() { return client; }

    public String getId() { return json.getString("id"); }

    public String getName() { return json.getString("name"); }

    public String getBbox() { return json.getString("bbox"); }

    public Map<String, ILayer> getLayerMap() { return layerMap; }

    public List<String> getDataServiceIds() {
        List<String> ids = new ArrayList<>();
        for (ILayer l : layerMap.values()) {
            if (!ids.contains(l.getDataServiceId())) ids.add(l.getDataServiceId());
        }
        return ids;
    }

    public DataServiceBean getDataService(ILayer layer) {
        return (DataServiceBean) client.getDataServiceManager().get(layer.getDataServiceId());
    }

    public List<FieldsConfig> getLayerFields(ILayer layer) {
        return getDataService(layer).getFields();
    }

    public IStorageInfo getStorageInfo() { return storageInfo; }

    /**
     * Records a completed cut and writes it back to the business DB.
     */
    public void setStorageInfo(IStorageInfo info) throws Exception {
        this.storageInfo = info;
        json.put("storage", JSON.toJSON(info));
        client.getBuziStore().save("vector_service", getId(), getName(), json.toJSONString());
    }

    public void addUtfgridInfo(IUtfgridInfo info) { utfgridInfos.add(info); }

    public List<IUtfgridInfo> getUtfgridInfos() { return utfgridInfos; }

    public String toJSON() { return json.toJSONString(); }
}
