package com.geoway.vtile.manager.data_service;

import com.alibaba.fastjson.JSON;
import com.geoway.vtile.model.data_service.DataServiceBean;
import com.geoway.vtile.model.data_service.IDataService;
import com.geoway.vtile.service.client.Client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the engine library's data service manager.
 */
public class DataServiceManager {
    private final Client client;
    private final Map<String, IDataService> cache = new ConcurrentHashMap<>();

    public DataServiceManager(Client client) {
        this.client = client;
    }

    public IDataService get(String id) {
        return cache.computeIfAbsent(id, k -> {
            String doc = client.getBuziStore().find("data_service", k);
            return doc == null ? null : JSON.parseObject(doc, DataServiceBean.class);
        });
    }
}
