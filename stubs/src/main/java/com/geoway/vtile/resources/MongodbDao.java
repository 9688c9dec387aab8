package com.geoway.vtile.resources;

import com.mongodb.client.MongoCollection;

import org.bson.Document;

/**
 * Stand-in for the engine library's MongoDB DAO of one collection.
 */
public class MongodbDao {
    private final MongoCollection<Document> collection;

    public MongodbDao(MongoCollection<Document> collection) {
        this.collection = collection;
    }

    public Document findone(Document query) {
        return collection.find(query).first();
    }
}
