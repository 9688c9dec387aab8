package com.geoway.vtile.resources.datasource;

import com.geoway.vtile.resources.MongodbFactory;

/**
 * Stand-in for the engine library's MongoDB data source (a tile store or other database).
 */
public class MongodbDataSource {
    private final String uri;

    public MongodbDataSource(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public MongodbFactory factory() {
        return MongodbFactory.of(uri);
    }
}
