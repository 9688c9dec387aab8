package com.geoway.vtile.service.client;

import com.geoway.vtile.resources.SqlLog;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.bson.Document;

/**
 * Part of the engine stand-in: the business DB that holds the configuration documents (kinds
 * data_source, data_service, vector_service), in MongoDB (a collection a kind, _id = id) or in a
 * JDBC database (tables DATA_SOURCE, DATA_SERVICE, VECTOR_SERVICE with ID, NAME, JSON).
 */
public class BuziStore {
    private final String url;
    private MongoDatabase mongo;
    private String jdbcUrl;
    private final Properties props = new Properties();

    public BuziStore(String url) throws SQLException {
        this.url = url;
        if (url.startsWith("mongodb://")) {
            mongo = com.geoway.vtile.resources.MongodbFactory.of(url).getDatabase();
            return;
        }
        jdbcUrl = url;
        if (url.startsWith("jdbc:postgresql://")) {
            String rest = url.substring("jdbc:postgresql://".length());
            int at = rest.lastIndexOf('@', rest.indexOf('/') < 0 ? rest.length() : rest.indexOf('/'));
            if (at >= 0) {
                String cred = rest.substring(0, at);
                int colon = cred.indexOf(':');
                props.setProperty("user", colon < 0 ? cred : cred.substring(0, colon));
                if (colon >= 0) props.setProperty("password", cred.substring(colon + 1));
                jdbcUrl = "jdbc:postgresql://" + rest.substring(at + 1);
            }
        }
        try (Connection c = connect()) {
            for (String kind : new String[]{"DATA_SOURCE", "DATA_SERVICE", "VECTOR_SERVICE"}) {
                if (!c.getMetaData().getTables(null, null, kind, null).next()
                        && !c.getMetaData().getTables(null, null, kind.toLowerCase(), null).next()) {
                    try (PreparedStatement ps = c.prepareStatement("CREATE TABLE " + kind
                            + " (ID VARCHAR(64) PRIMARY KEY, NAME VARCHAR(255), JSON " + (jdbcUrl.startsWith("jdbc:derby") ? "CLOB" : "TEXT") + ")")) {
                        ps.execute();
                    }
                }
            }
        }
    }

    public String getUrl() { return url; }

    private Connection connect() throws SQLException {
        return DriverManager.getConnection(jdbcUrl, props);
    }

    private MongoCollection<Document> coll(String kind) {
        return mongo.getCollection(kind);
    }

    /**
     * The JSON of the document of this kind whose id or name is key, or null.
     */
    public String find(String kind, String key) {
        if (mongo != null) {
            Document d = coll(kind).find(Filters.or(Filters.eq("_id", key), Filters.eq("name", key))).first();
            return d == null ? null : d.toJson();
        }
        List<String> r = query("SELECT JSON FROM " + kind + " WHERE ID = ? OR NAME = ?", key, key);
        return r.isEmpty() ? null : r.get(0);
    }

    public List<String> all(String kind) {
        if (mongo != null) {
            List<String> r = new ArrayList<>();
            coll(kind).find().forEach(d -> r.add(d.toJson()));
            return r;
        }
        return query("SELECT JSON FROM " + kind);
    }

    public List<String> names(String kind) {
        if (mongo != null) {
            List<String> r = new ArrayList<>();
            coll(kind).find().forEach(d -> r.add(d.getString("name")));
            return r;
        }
        return query("SELECT NAME FROM " + kind + " ORDER BY NAME");
    }

    public void save(String kind, String id, String name, String json) throws Exception {
        if (mongo != null) {
            Document d = Document.parse(json);
            d.put("_id", id);
            coll(kind).replaceOne(Filters.eq("_id", id), d, new ReplaceOptions().upsert(true));
            return;
        }
        try (Connection c = connect()) {
            execute(c, "DELETE FROM " + kind + " WHERE ID = ?", id);
            execute(c, "INSERT INTO " + kind + " (ID, NAME, JSON) VALUES (?, ?, ?)", id, name, json);
        }
    }

    private static void execute(Connection c, String sql, Object... params) throws SQLException {
        SqlLog.log(sql, params);
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            ps.executeUpdate();
        }
    }

    private List<String> query(String sql, Object... params) {
        SqlLog.log(sql, params);
        List<String> r = new ArrayList<>();
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) r.add(rs.getString(1));
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }
}
