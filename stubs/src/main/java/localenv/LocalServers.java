package localenv;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.geoway.vtile.service.client.BuziStore;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.derby.drda.NetworkServerControl;

/**
 * Local environment of the stand-ins (started by stubs/services.sh): the MongoDB stand-in
 * (mongo-java-server, in memory) on 27017, the Derby network server on 1527 and the
 * management-system stand-in on 8084; then it loads stubs/seed/business.json into the three
 * business DBs (MongoDB vtile_buzi, PostgreSQL vtile4x, Derby derby-db) and prints READY.
 */
public class LocalServers {
    public static final String MONGO_BUZI = "mongodb://localhost:27017/vtile_buzi";
    public static final String PG_BUZI = "jdbc:postgresql://dbuser:<DB_PASSWORD>@localhost:5432/vtile4x";
    public static final String DERBY_BUZI = "jdbc:derby://localhost:1527/derby-db;create=true";

    public static void main(String[] args) throws Exception {
        MongoServer mongo = new MongoServer(new MemoryBackend());
        mongo.bind("localhost", 27017);

        File home = new File("stubs/run/derby");
        home.mkdirs();
        System.setProperty("derby.system.home", home.getAbsolutePath());
        NetworkServerControl derby = new NetworkServerControl(InetAddress.getByName("localhost"), 1527);
        derby.start(new PrintWriter(System.out, true));
        for (int i = 0; ; i++) {
            try {
                derby.ping();
                break;
            } catch (Exception e) {
                if (i > 100) throw e;
                Thread.sleep(200);
            }
        }
        ManagementServer.start(8084, MONGO_BUZI);
        loadSeed(Paths.get(args.length > 0 ? args[0] : "stubs/seed/business.json").toString());
        System.out.println("READY");
    }

    static void loadSeed(String file) throws Exception {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        String[][] stores = {{"mongo", MONGO_BUZI}, {"pg", PG_BUZI}, {"derby", DERBY_BUZI}};
        for (String[] s : stores) {
            BuziStore store = new BuziStore(s[1]);
            save(store, "data_source", seed.getJSONArray("dataSources"));
            save(store, "data_service", seed.getJSONArray("dataServices"));
            save(store, "vector_service", seed.getJSONObject("vectorServices").getJSONArray(s[0]));
        }
    }

    private static void save(BuziStore store, String kind, JSONArray docs) throws Exception {
        for (int i = 0; i < docs.size(); i++) {
            JSONObject d = docs.getJSONObject(i);
            store.save(kind, d.getString("id"), d.getString("name"), d.toJSONString());
        }
    }
}
