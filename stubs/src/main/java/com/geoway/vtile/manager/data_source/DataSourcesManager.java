package com.geoway.vtile.manager.data_source;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.geoway.vtile.model.data_source.IDataSourceInService;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.resources.datasource.db.DbDataSource;
import com.geoway.vtile.resources.datatable.operate.ITableOperator;
import com.geoway.vtile.service.client.Client;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the engine library's data source manager: every data source of the business DB is
 * loaded with the client; a JDBC one gets its pool then.
 */
public class DataSourcesManager {
    private final Map<String, IDataSourceInService> sources = new LinkedHashMap<>();

    public DataSourcesManager(Client client) {
        for (String doc : client.getBuziStore().all("data_source")) {
            JSONObject json = JSON.parseObject(doc);
            Object bean = "mongodb".equals(json.getString("type"))
                    ? new MongodbDataSource(json.getString("url"))
                    : new DbDataSource(json.getString("id"), json.getString("url"), json.getString("user"), json.getString("password"));
            String id = json.getString("id");
            sources.put(id, new IDataSourceInService() {
                public String getId() { return id; }

                public Object getBean() { return bean; }

                public ITableOperator getTableBuilder(String table) throws Exception {
                    return ((DbDataSource) bean).getTableBuilder(table);
                }
            });
        }
    }

    public IDataSourceInService get(String id) {
        return sources.get(id);
    }

    public Map<String, IDataSourceInService> all() {
        return sources;
    }
}
