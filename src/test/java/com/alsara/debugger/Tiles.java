package com.alsara.debugger;

import com.geoway.vtile.transform.tools.varint.VarintReader;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bson.Document;
import org.bson.types.Binary;

/** Reads what the cuts wrote to the local MongoDB. */
public final class Tiles {
    private static final MongoClient MONGO = MongoClients.create("mongodb://localhost:27017");

    private Tiles() {
    }

    public static MongoCollection<Document> coll(String db, String name) {
        return MONGO.getDatabase(db).getCollection(name);
    }

    /** A collection of the tile store e1d988da... (vtile2024v3_vector). */
    public static MongoCollection<Document> store(String name) {
        return coll("vtile2024v3_vector", name);
    }

    /** Documents per level, as "{level=count, ...}". */
    public static String levels(MongoCollection<Document> c) {
        Map<Integer, Integer> m = new TreeMap<>();
        for (Document d : c.find()) m.merge(d.getInteger("flevel"), 1, Integer::sum);
        return m.toString();
    }

    public static Document tile(MongoCollection<Document> c, int x, int y, int z) {
        return c.find(Filters.and(Filters.eq("fx", x), Filters.eq("fy", y), Filters.eq("flevel", z))).first();
    }

    /** Reads tile bytes; layers named in props have that many field values a feature. */
    public static VarintReader read(byte[] data, Object... props) {
        Map<String, Integer> m = new HashMap<>();
        for (int i = 0; i < props.length; i += 2) m.put((String) props[i], (Integer) props[i + 1]);
        return new VarintReader(ByteBuffer.wrap(data), 4, m);
    }

    public static VarintReader read(Document tile, Object... props) {
        return read(((Binary) tile.get("fdata1")).getData(), props);
    }
}
