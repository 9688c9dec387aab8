package com.geoway.vtile.service.client;

import com.geoway.vtile.manager.data_service.DataServiceManager;
import com.geoway.vtile.manager.data_source.DataSourcesManager;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.model.data_source.IDataSourceInService;
import com.geoway.vtile.resources.datasource.db.DbDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine library's client: reads data sources, data services and vector
 * services from the business DB at url (mongodb://, jdbc:postgresql://[user:password@]..., or
 * jdbc:derby://). cacheUrl and mapserverUrl are kept, not contacted.
 */
public class Client {
    private static volatile Client instance;

    private final String url;
    private final String cacheUrl;
    private final String mapserverUrl;
    private final BuziStore buziStore;
    private final DataSourcesManager dataSourcesManager;
    private final DataServiceManager dataServiceManager;
    private final IVectorServiceManager vectorServiceManager;

    public Client(String url, String cacheUrl, String mapserverUrl) throws Exception {
        this(url, cacheUrl, mapserverUrl, false);
    }

    public Client(String url, String cacheUrl, String mapserverUrl, boolean flag) throws Exception {
        this.url = url;
        this.cacheUrl = cacheUrl;
        this.mapserverUrl = mapserverUrl;
        this.buziStore = new BuziStore(url);
        this.dataSourcesManager = new DataSourcesManager(this);
        this.dataServiceManager = new DataServiceManager(this);
        this.vectorServiceManager = new IVectorServiceManager(this);
        instance = this;
    }

    public static Client create(String url, String cacheUrl, String mapserverUrl) throws Exception {
        return new Client(url, cacheUrl, mapserverUrl);
    }

    public static Client getInstance() {
        return instance;
    }

    public BuziStore getBuziStore() { return buziStore; }

    public String getCacheUrl() { return cacheUrl; }

    public String getMapserverUrl() { return mapserverUrl; }

    public IVectorServiceManager getVectorServiceManager() { return vectorServiceManager; }

    public DataServiceManager getDataServiceManager() { return dataServiceManager; }

    public DataSourcesManager getDataSourcesManager() { return dataSourcesManager; }

    /**
     * Each open JDBC pool's figures, read at the call.
     */
    public HashMap<String, Object> getPoolMetrics() {
        HashMap<String, Object> m = new HashMap<>();
        for (Map.Entry<String, IDataSourceInService> e : dataSourcesManager.all().entrySet()) {
            if (e.getValue().getBean() instanceof DbDataSource) {
                m.put(e.getKey(), ((DbDataSource) e.getValue().getBean()).getPoolMetrics());
            }
        }
        return m;
    }
}
