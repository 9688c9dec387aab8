package com.geoway.vtile.service;

import com.alibaba.fastjson.JSON;
import com.geoway.vtile.service.client.Client;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the engine library's service host: creates the Client and serves, on wsPort,
 * GET /services (the names) and GET /services/&lt;name&gt; (the service JSON) until stopped.
 */
public class ClientMain {
    private static final Logger LOG = LoggerFactory.getLogger(ClientMain.class);
    private final String rootdir;

    public ClientMain(String rootdir) {
        this.rootdir = rootdir;
    }

    public void init(String buziDb, String cacheUrl, String mapserverUrl, Integer wsPort) throws Exception {
        Client client = new Client(buziDb, cacheUrl, mapserverUrl);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", wsPort), 0);
        server.createContext("/services", ex -> {
            String path = ex.getRequestURI().getPath();
            String name = path.length() > "/services/".length() ? path.substring("/services/".length()) : null;
            if (name == null) {
                reply(ex, 200, JSON.toJSONString(client.getVectorServiceManager().listNames()));
            } else {
                String json = client.getVectorServiceManager().getJSON(name);
                reply(ex, json == null ? 404 : 200, json == null ? "{\"error\":\"not found\"}" : json);
            }
        });
        server.start();
        LOG.info("ClientMain ({}) serving on port {}", rootdir, wsPort);
    }

    /** Sends a JSON answer (UTF-8). */
    public static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
