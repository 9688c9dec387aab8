package com.geoway.vtile.manager.vector_service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.service.client.Client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the engine library's vector service manager: services are read from the business
 * DB by name or id when first asked for, and kept.
 */
public class IVectorServiceManager {
    private final Client client;
    private final Map<String, IVectorService> cache = new ConcurrentHashMap<>();

    public IVectorServiceManager(Client client) {
        this.client = client;
    }

    public IVectorService get(String nameOrId) {
        IVectorService svc = cache.get(nameOrId);
        if (svc == null) {
            String doc = client.getBuziStore().find("vector_service", nameOrId);
            if (doc == null) return null;
            svc = new IVectorService(client, JSON.parseObject(doc));
            cache.put(svc.getName(), svc);
            cache.put(svc.getId(), svc);
        }
        return svc;
    }

    public String getJSON(String nameOrId) {
        IVectorService svc = get(nameOrId);
        return svc == null ? null : svc.toJSON();
    }

    /**
     * JSON array of the names of the services loaded so far.
     */
    public String getCachedKeys() {
        return JSON.toJSONString(cache.values().stream().map(IVectorService::getName).distinct().sorted().toArray());
    }

    public java.util.List<String> listNames() {
        return client.getBuziStore().names("vector_service");
    }
}
