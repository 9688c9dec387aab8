/*
 * Exercises programs and helpers that work through the service client and shared local services.
 * It covers metrics, JDBC pool metrics, the materialized view lookup, dataset registration,
 * service metadata caching, the HTTP server on port 3000, Redis connectivity and the cutter null
 * check. Programs that exit or serve run in child JVMs. Those whose static state or return values
 * matter run in this JVM. Tests that rename a view or stop Redis restore it in finally.
 */
package com.alsara.debugger.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsara.debugger.Programs;
import com.alsara.debugger.config.ConfBean;
import com.geoway.vtile.service.client.Client;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class ClientProgramsTest {

    @Test
    void getMetricsPrintsCountersHeapAndThreads() throws Exception {
        // The output must parse as one JSON object with the counters present and a positive heap
        // maximum and thread count.
        JSONObject m = JSON.parseObject(Programs.captureOut(() -> GetMetrics.main(new String[0])));
        assertTrue(m.containsKey("tilesBuilt") && m.containsKey("queries") && m.getLongValue("heapMax") > 0
                && m.getIntValue("threadCount") > 0, m.toJSONString());
    }

    @Test
    void poolMetricShowsEachJdbcPoolWithMaxActive2() throws Exception {
        Programs.Result r = Programs.run("com.alsara.debugger.manager.PoolMetric", null);
        // Skips any log lines and parses from the first brace that opens a line.
        JSONObject m = JSON.parseObject(r.out.substring(r.out.indexOf("{\n")));
        // Exactly two pools are reported, and the named one has maxActive 2.
        assertEquals(2, m.size(), r.out);
        assertEquals(2, m.getJSONObject("f354f51d93ce4b8b840d3dad875a7d65").getIntValue("maxActive"));
    }

    @Test
    void testMatViewFindsTheMaterializedViewUntilItIsDropped() throws Exception {
        Programs.Result r = Programs.run("com.alsara.debugger.metadata.TestMatView", null);
        assertTrue(r.out.contains("db:postgres@jdbc:postgresql://localhost:5432/ggis\nPHBhc3N3b3JkPg==\n<password>\n"), r.out);
        assertFalse(r.out.contains("未找到table"), r.out);
        // Renaming the view makes the program miss it. finally renames it back for later tests.
        Programs.sql("ggis", "ALTER MATERIALIZED VIEW myshp_matview RENAME TO myshp_matview_away");
        try {
            assertTrue(Programs.run("com.alsara.debugger.metadata.TestMatView", null).out.contains("未找到table"));
        } finally {
            Programs.sql("ggis", "ALTER MATERIALIZED VIEW myshp_matview_away RENAME TO myshp_matview");
        }
    }

    @Test
    void datasetRegisterReadsTheColumnsOfTowSer() throws Exception {
        Programs.Result r = Programs.run("com.alsara.debugger.metadata.DatasetRegister", null);
        // (?s) lets the match span lines. information_schema.columns must appear, and the schema
        // and table pair [public, tow_ser] after it.
        assertTrue(r.out.contains("=== config completed ===") && r.out.matches("(?s).*information_schema.columns.*\\[public, tow_ser].*"), r.out);
    }

    @Test
    void mapMetaDataUtilGivesServiceJsonAndTheLoadedKeys() throws Exception {
        ConfBean conf = new ConfBean();
        Client client = new Client(conf.mogoBuziDB, conf.zkUrl, conf.mapserverUrl);
        // The cache starts empty. A lookup by id loads gdbug, and a lookup for an unknown name
        // returns null without adding a key.
        assertEquals("[]", MapMetaDataUtil.getCachedKeys(client));
        JSONObject svc = JSON.parseObject(MapMetaDataUtil.getVectorServiceInfo(client, "0d1f6a2e5c3b4e7f9a8b7c6d5e4f3a21"));
        assertEquals("gdbug", svc.getString("name"));
        assertNull(MapMetaDataUtil.getVectorServiceInfo(client, "nosuch"));
        assertEquals("[\"gdbug\"]", MapMetaDataUtil.getCachedKeys(client));
    }

    @Test
    void useClientmainServesTheServicesOnPort3000() throws Exception {
        File log = File.createTempFile("clientmain", ".log");
        Process p = Programs.start("com.alsara.debugger.rtt.UseClientmain", null, log);
        try {
            HttpClient http = HttpClient.newHttpClient();
            String names = null;
            // Polls up to 60 times, 500 ms apart (about 30 s), until the server accepts a
            // connection. Connection errors only mean it has not started yet.
            for (int i = 0; i < 60 && names == null; i++) {
                try {
                    names = http.send(HttpRequest.newBuilder(URI.create("http://localhost:3000/services")).build(), HttpResponse.BodyHandlers.ofString()).body();
                } catch (java.io.IOException e) {
                    Thread.sleep(500);
                }
            }
            assertTrue(names != null && names.contains("\"gdbug\"") && names.contains("\"jy30w\""), names);
            String one = http.send(HttpRequest.newBuilder(URI.create("http://localhost:3000/services/jy30w")).build(), HttpResponse.BodyHandlers.ofString()).body();
            // The detail for jy30w must report exactly this bbox string.
            assertEquals("112.5,22.5,113.9,23.9", JSON.parseObject(one).getString("bbox"));
        } finally {
            // The server does not exit on its own, so the child JVM is killed and awaited.
            p.destroyForcibly().waitFor();
        }
    }

    @Test
    void testRedisPingsAndFailsWhenRedisIsDown() throws Exception {
        assertTrue(Programs.run("com.alsara.debugger.redis.TestRedis", null).out.contains("localhost:6379 PONG version"));
        new ProcessBuilder("redis-cli", "-p", "6379", "shutdown", "nosave").start().waitFor();
        try {
            Programs.Result r = Programs.run("com.alsara.debugger.redis.TestRedis", null);
            assertTrue(r.exit != 0 && r.out.contains("JedisConnectionException"), r.out);
        } finally {
            new ProcessBuilder("redis-server", "--port", "6379", "--bind", "127.0.0.1", "--daemonize", "yes",
                    "--save", "", "--appendonly", "no").start().waitFor();
        }
    }

    @Test
    void checkSTCutterNullPassesForMyshpAndNamesAServiceWithoutThoseLevels() throws Exception {
        Programs.Result r = Programs.run("com.alsara.debugger.cuttask.CheckSTCutterNull", null);
        // The default run must print the myshp service JSON and no exception.
        assertTrue(r.out.contains("\"name\":\"myshp\"") && !r.out.contains("Exception"), r.out);
        // setService changes a static field that only this JVM sees, so the second run uses
        // capture here instead of a child JVM. stderr is captured too, so the exception text is
        // included.
        com.alsara.debugger.cuttask.CheckSTCutterNullAccess.setService("points");
        String out = Programs.capture(() -> com.alsara.debugger.cuttask.CheckSTCutterNull.main(new String[0]), true);
        assertTrue(out.contains("\"name\":\"points\"") && out.contains("IllegalStateException: 地图服务 points"), out);
    }
}
