package localenv;

import com.alibaba.fastjson.JSONObject;
import com.geoway.vtile.service.ClientMain;
import com.geoway.vtile.service.client.BuziStore;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.locationtech.jts.io.WKTReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the vector-tile management system (JDK HttpServer on localhost): POST
 * /atlas-vtile/sync/update/service/saveTask.do with form fields id, time, type, xml. Checks them
 * (id: a vector service of the MongoDB business DB; each Layer Id's WKTs), keeps the task and
 * answers {"status":"ok","message":...} or {"status":"error","message":...}.
 */
public class ManagementServer {
    private static final List<Map<String, String>> TASKS = new ArrayList<>();

    public static void start(int port, String buziDb) throws Exception {
        BuziStore store = new BuziStore(buziDb);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/atlas-vtile/sync/update/service/saveTask.do", ex -> {
            JSONObject answer = new JSONObject(true);
            try {
                Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer.put("status", "ok");
                answer.put("message", save(store, form));
            } catch (Exception e) {
                answer.put("status", "error");
                answer.put("message", e.getMessage());
            }
            ClientMain.reply(ex, 200, answer.toJSONString());
        });
        server.start();
    }

    static synchronized String save(BuziStore store, Map<String, String> form) throws Exception {
        String id = form.get("id");
        if (id == null || id.isEmpty()) throw new IllegalArgumentException("缺少参数 id");
        if (store.find("vector_service", id) == null) throw new IllegalArgumentException("地图服务不存在: " + id);
        for (String n : new String[]{"time", "type"}) {
            if (form.get(n) == null || !form.get(n).matches("\\d+")) throw new IllegalArgumentException("参数 " + n + " 无效: " + form.get(n));
        }
        if (form.get("xml") == null) throw new IllegalArgumentException("缺少参数 xml");
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(form.get("xml").getBytes(StandardCharsets.UTF_8)));
        NodeList layers = doc.getElementsByTagName("Layer");
        int wkts = 0;
        for (int i = 0; i < layers.getLength(); i++) {
            Element layer = (Element) layers.item(i);
            if (layer.getAttribute("Id").isEmpty()) throw new IllegalArgumentException("图层缺少 Id");
            NodeList list = layer.getElementsByTagName("WKT");
            for (int k = 0; k < list.getLength(); k++, wkts++) {
                new WKTReader().read(list.item(k).getTextContent().trim());
            }
        }
        if (layers.getLength() == 0 || wkts == 0) throw new IllegalArgumentException("xml 中没有图层或范围");
        TASKS.add(form);
        long held = TASKS.stream().filter(t -> id.equals(t.get("id"))).count();
        return "已保存更新任务：服务 " + id + "，图层 " + layers.getLength() + "，范围 " + wkts + "，该服务任务数 " + held;
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
