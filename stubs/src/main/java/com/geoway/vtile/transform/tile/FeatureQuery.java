package com.geoway.vtile.transform.tile;

import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.model.data_service.DataServiceBean;
import com.geoway.vtile.model.data_service.FieldsConfig;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.layer.ILayer;
import com.geoway.vtile.resources.SqlLog;
import com.geoway.vtile.resources.datasource.db.DbDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.io.WKBReader;

/**
 * Part of the engine stand-in: reads a layer's features from its data service's PostGIS table.
 * The box and values are parameters; the level filter and the caller's filter are SQL added as
 * written. bAccurateIntersect tests exact intersection instead of box overlap; clip cuts the
 * geometries to the box (JTS).
 */
public class FeatureQuery {

    /** A feature: its id, its field values (in the data service's field order) and geometry. */
    public static class Feature {
        public final String id;
        public final String[] values;
        public final Geometry geometry;

        public Feature(String id, String[] values, Geometry geometry) {
            this.id = id;
            this.values = values;
            this.geometry = geometry;
        }
    }

    public static DataServiceBean dataService(IVectorService service, ILayer layer) {
        return service.getDataService(layer);
    }

    /**
     * Features of the layer whose geometry overlaps box (null: anywhere), filtered by the SQL
     * filters given (null ones left out), ordered by id, from offset, at most limit (negative: all).
     */
    public static List<Feature> query(IVectorService service, ILayer layer, Envelope box, String wkt, boolean clip,
                                      List<String> filters, String ids, int offset, int limit) throws Exception {
        DataServiceBean ds = dataService(service, layer);
        StringBuilder sql = new StringBuilder("SELECT ").append(quote(ds.getIdField()));
        for (FieldsConfig f : ds.getFields()) sql.append(", ").append(quote(f.getName()));
        sql.append(", ST_AsBinary(").append(quote(ds.getGeometryField())).append(")");
        List<Object> params = new ArrayList<>();
        from(sql, params, ds, box, wkt, filters, ids);
        sql.append(" ORDER BY ").append(quote(ds.getIdField())).append(" OFFSET ?");
        params.add(offset);
        if (limit >= 0) {
            sql.append(" LIMIT ?");
            params.add(limit);
        }
        List<Feature> result = new ArrayList<>();
        WKBReader wkb = new WKBReader();
        Geometry clipBox = clip && box != null ? new GeometryFactory().toGeometry(box) : null;
        try (Connection c = db(service, ds).getConnection(); PreparedStatement ps = prepare(c, sql.toString(), params)) {
            ps.setFetchSize(GlobalTileSettings.PG_FETCH_PAGESIZE);
            try (ResultSet rs = ps.executeQuery()) {
                int n = ds.getFields().size();
                while (rs.next()) {
                    String[] values = new String[n];
                    for (int i = 0; i < n; i++) values[i] = rs.getString(i + 2);
                    Geometry g = wkb.read(rs.getBytes(n + 2));
                    if (clipBox != null) {
                        g = g.intersection(clipBox);
                        if (g.isEmpty()) continue;
                    }
                    result.add(new Feature(rs.getString(1), values, g));
                }
            }
        }
        return result;
    }

    /** How many features match (no offset or limit). */
    public static int count(IVectorService service, ILayer layer, String wkt, List<String> filters, String ids) throws Exception {
        DataServiceBean ds = dataService(service, layer);
        StringBuilder sql = new StringBuilder("SELECT count(*)");
        List<Object> params = new ArrayList<>();
        from(sql, params, ds, null, wkt, filters, ids);
        try (Connection c = db(service, ds).getConnection(); PreparedStatement ps = prepare(c, sql.toString(), params);
             ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        }
    }

    private static DbDataSource db(IVectorService service, DataServiceBean ds) {
        return (DbDataSource) service.getClient().getDataSourcesManager().get(ds.getDataSourceId()).getBean();
    }

    /** Appends FROM and WHERE: the box and values as parameters, the filters as written. */
    private static void from(StringBuilder sql, List<Object> params, DataServiceBean ds, Envelope box, String wkt,
                             List<String> filters, String ids) {
        String geom = quote(ds.getGeometryField());
        sql.append(" FROM ").append(table(ds.getTable())).append(" WHERE 1 = 1");
        if (box != null) {
            String env = "ST_MakeEnvelope(?, ?, ?, ?, " + ds.getSrid() + ")";
            sql.append(" AND ").append(geom).append(" && ").append(env);
            params.addAll(List.of(box.getMinX(), box.getMinY(), box.getMaxX(), box.getMaxY()));
            if (GlobalTileSettings.bAccurateIntersect) {
                sql.append(" AND ST_Intersects(").append(geom).append(", ").append(env).append(")");
                params.addAll(List.of(box.getMinX(), box.getMinY(), box.getMaxX(), box.getMaxY()));
            }
        }
        if (wkt != null) {
            sql.append(" AND ST_Intersects(").append(geom).append(", ST_GeomFromText(?, ").append(ds.getSrid()).append("))");
            params.add(wkt);
        }
        if (ids != null) {
            sql.append(" AND CAST(").append(quote(ds.getIdField())).append(" AS text) = ANY (?)");
            params.add(ids.split(","));
        }
        for (String f : filters) {
            if (f != null && !f.trim().isEmpty()) sql.append(" AND (").append(f).append(")");
        }
    }

    /** Logs the SQL, binds the parameters and sets the query timeout. */
    private static PreparedStatement prepare(Connection c, String sql, List<Object> params) throws Exception {
        SqlLog.log(sql, params.toArray());
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            Object p = params.get(i);
            if (p instanceof String[]) ps.setArray(i + 1, c.createArrayOf("text", (String[]) p));
            else ps.setObject(i + 1, p);
        }
        ps.setQueryTimeout(GlobalTileSettings.DB_QUERY_TIMEOUT_SECONDS);
        return ps;
    }

    static String quote(String ident) {
        return "\"" + ident.replace("\"", "\"\"") + "\"";
    }

    static String table(String name) {
        return name.contains(".") ? quote(name.substring(0, name.indexOf('.'))) + "." + quote(name.substring(name.indexOf('.') + 1)) : quote(name);
    }
}
