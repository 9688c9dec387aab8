package com.geoway.vtile.resources;

import com.mongodb.ConnectionString;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bson.Document;

/**
 * Stand-in for the engine library's MongoDB factory: the database named by a mongodb:// URI, one
 * MongoClient a host kept for the JVM.
 */
public class MongodbFactory {
    private static final Map<String, MongoClient> CLIENTS = new ConcurrentHashMap<>();
    private final MongoDatabase database;

    private MongodbFactory(MongoDatabase database) {
        this.database = database;
    }

    public static MongodbFactory of(String uri) {
        ConnectionString cs = new ConnectionString(uri);
        MongoClient client = CLIENTS.computeIfAbsent(String.join(",", cs.getHosts()), h -> MongoClients.create(uri));
        return new MongodbFactory(client.getDatabase(cs.getDatabase()));
    }

    public MongoDatabase getDatabase() {
        return database;
    }

    public MongoCollection<Document> getCollection(String name) {
        return database.getCollection(name);
    }

    public MongodbDao getDao(String name) {
        return new MongodbDao(getCollection(name));
    }
}
