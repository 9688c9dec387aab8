package com.geoway.vtile.tiledispatch.consumer.saver;

import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.Binary;

/**
 * Part of the engine stand-in: a MongoDB tile store, one collection a service (or layer) with
 * documents {fx, fy, flevel, fdata1 Binary, ftime}.
 */
public class MongoTileStore implements TileSink {
    private final MongoCollection<Document> coll;

    public MongoTileStore(MongodbDataSource ds, String collection) {
        this.coll = ds.factory().getCollection(collection);
    }

    private static Bson key(int x, int y, int z) {
        return Filters.and(Filters.eq("fx", x), Filters.eq("fy", y), Filters.eq("flevel", z));
    }

    public void save(int x, int y, int z, byte[] data, long time) {
        Document d = new Document("fx", x).append("fy", y).append("flevel", z).append("fdata1", new Binary(data)).append("ftime", time);
        coll.replaceOne(key(x, y, z), d, new ReplaceOptions().upsert(true));
    }

    public boolean exists(int x, int y, int z) {
        return coll.find(key(x, y, z)).first() != null;
    }

    public void remove(int x, int y, int z) {
        coll.deleteMany(key(x, y, z));
    }

    public long count(int z) {
        return coll.countDocuments(Filters.eq("flevel", z));
    }

    /** The codes x_y_z of the tiles stored at level z. */
    public Set<String> keys(int z) {
        Set<String> keys = new LinkedHashSet<>();
        for (Document d : coll.find(Filters.eq("flevel", z)).sort(new Document("fy", 1).append("fx", 1))) {
            keys.add(d.getInteger("fx") + "_" + d.getInteger("fy") + "_" + z);
        }
        return keys;
    }
}
