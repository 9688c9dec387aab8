package com.geoway.vtile.resources.hbasemeta;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.geoway.vtile.resources.datasource.hbase.connection.HbaseConnection;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

/**
 * Stand-in for the engine library's HBase table metadata, over &lt;namespace&gt;/&lt;table&gt;.json
 * files {geometryType, srid, geometryField, fields [{name, type}], rows [[values in field order]]};
 * count, extent and rows are computed from the rows.
 */
public class HBaseTableMeta {

    private static File file(HbaseConnection conn, String table) {
        return new File(conn.getNamespaceDir(), table + ".json");
    }

    private static JSONObject read(HbaseConnection conn, String table) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(file(conn, table).toPath()), StandardCharsets.UTF_8));
    }

    public static List<String> getTableList(HbaseConnection conn) {
        List<String> names = new ArrayList<>();
        String[] files = conn.getNamespaceDir().list((d, n) -> n.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (String f : files) names.add(f.substring(0, f.length() - ".json".length()));
        }
        return names;
    }

    public static Boolean exists(HbaseConnection conn, String table) {
        return file(conn, table).isFile();
    }

    public static int getGeometryType(HbaseConnection conn, String table) throws IOException {
        return read(conn, table).getIntValue("geometryType");
    }

    public static int getSRID(HbaseConnection conn, String table) throws IOException {
        return read(conn, table).getIntValue("srid");
    }

    public static List<ColumnMeta> getFields(HbaseConnection conn, String table) throws IOException {
        return read(conn, table).getJSONArray("fields").toJavaList(ColumnMeta.class);
    }

    public static long count(HbaseConnection conn, String table) throws IOException {
        return read(conn, table).getJSONArray("rows").size();
    }

    /** The WKT of the extent of the rows' geometries. */
    public static String getExtentWKT(HbaseConnection conn, String table) throws IOException, ParseException {
        JSONObject t = read(conn, table);
        int g = t.getJSONArray("fields").toJavaList(ColumnMeta.class).stream().map(ColumnMeta::getName)
                .collect(java.util.stream.Collectors.toList()).indexOf(t.getString("geometryField"));
        Envelope env = new Envelope();
        WKTReader reader = new WKTReader();
        JSONArray rows = t.getJSONArray("rows");
        for (int i = 0; i < rows.size(); i++) {
            env.expandToInclude(reader.read(rows.getJSONArray(i).getString(g)).getEnvelopeInternal());
        }
        return new GeometryFactory().toGeometry(env).toText();
    }

    public static List<Object[]> getData(HbaseConnection conn, String table, int offset, int limit) throws IOException {
        JSONArray rows = read(conn, table).getJSONArray("rows");
        List<Object[]> data = new ArrayList<>();
        for (int i = offset; i < rows.size() && data.size() < limit; i++) {
            data.add(rows.getJSONArray(i).toArray());
        }
        return data;
    }
}
